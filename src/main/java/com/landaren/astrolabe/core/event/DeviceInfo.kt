package com.landaren.astrolabe.core.event

import android.os.Build

class DeviceInfo {
    /**
     * The device facts sent with each request. Every caller asks for the short set (`false`), and
     * no fuller set is defined.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getDeviceInfo(isFull: Boolean): Map<String, Any> = mapOf(
        "Model" to Build.MODEL,
        "Brand" to Build.BRAND,
        "OSVersion" to Build.VERSION.RELEASE,
        "SDKInt" to Build.VERSION.SDK_INT
    )
}
