/*
 * Builds the app facts map from the app id set at init and the build's package name and versions.
 */
package com.landaren.astrolabe.core.event

import com.LandaDor.hkrpgoversea.BuildConfig
import com.landaren.astrolabe.core.common.Params

class AppInfo {
    fun getAppInfo(): Map<String, Any> = mapOf(
        "AppId" to Params.App.appId,
        "PackageName" to BuildConfig.APPLICATION_ID,
        "VersionName" to BuildConfig.VERSION_NAME,
        "VersionCode" to BuildConfig.VERSION_CODE
    )
}
