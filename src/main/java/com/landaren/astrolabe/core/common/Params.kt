/*
 * Holds the app id that Astrolabe.init sets and AppInfo reads.
 */
package com.landaren.astrolabe.core.common

object Params {
    object App {
        @Volatile
        var appId: String = ""
    }
}
