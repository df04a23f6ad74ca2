package com.landaren.astrolabe.utils

import java.util.UUID

object Device {
    object App {
        /** A new id for each report. */
        val reportId: String
            get() = UUID.randomUUID().toString()
    }
}
