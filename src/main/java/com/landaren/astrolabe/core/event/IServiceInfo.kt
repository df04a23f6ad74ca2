package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.Astrolabe

interface IServiceInfo {
    companion object {
        const val SERVICE_CN = "https://service-cn.example/"
        const val SERVICE_OS = "https://service-os.example/"

        /** The service base URL of an area, ending in "/". */
        fun switchEnv(areaValue: String): String =
            if (areaValue == Astrolabe.AREA.CN.value) SERVICE_CN else SERVICE_OS
    }
}
