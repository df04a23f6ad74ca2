/*
 * Builds the parts of an account SDK request: x-rpc headers from constants and PorteOSInfo, a JSON
 * body, and an MD5 sign over the same JSON. createHeaders reads deviceID, so PorteOSNonUI.init
 * must have set the context first, and the sign only matches when createSign and createBody get
 * the same map.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils.network

import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.PorteOSConst
import com.landaren.platform.account.oversea.sdk.PorteOSInfo
import com.landaren.platform.utilities.md5
import okhttp3.MediaType
import okhttp3.RequestBody

object RequestUtils {
    fun createHeaders(): Map<String, String> = mapOf(
        "x-rpc-client_type" to PorteOSConst.CLIENT_TYPE_ANDROID.toString(),
        "x-rpc-sdk_version" to PorteOSConst.SDK_VERSION,
        "x-rpc-release_version" to PorteOSConst.RELEASE_VERSION,
        "x-rpc-app_version" to PorteOSInfo.appVersion,
        "x-rpc-app_id" to PorteOSInfo.appId,
        "x-rpc-device_id" to PorteOSInfo.deviceID
    )

    /** The MD5 of the JSON body that createBody sends, so the server can recompute it. */
    fun createSign(params: Map<String, Any>): String = md5(Gson().toJson(params))

    fun createBody(params: Map<String, Any>): RequestBody =
        RequestBody.create(MediaType.get("application/json; charset=utf-8"), Gson().toJson(params))
}
