/*
 * Compile-time constants for the SDK: the shared-preferences file name, the client type and two
 * version strings.
 */
package com.landaren.platform.account.oversea.sdk

object PorteOSConst {

    //sharedPreference name
    const val SHARED_PREFERENCE_NAME = "mihoyo_plat_sdk_porte_os"

    //clientType，区分设备使用，默认为 2 android
    const val CLIENT_TYPE_ANDROID = 2

    /**
     * Const values are inlined into callers, so changing them means recompiling the code that uses
     * them.
     */
    const val RELEASE_VERSION = "2.44.0.0"

    const val SDK_VERSION = "2.2.0"
}
