/*
 * Holds the config hosts, the header names for the config request and the rule that derives the
 * project header from the app id.
 */
package com.landaren.astrolabe.core.acc

import android.text.TextUtils
import com.landaren.astrolabe.core.common.Params

internal class ACCConstants {

    companion object {
        const val HOST_DEV_ACC_CN: String = "https://dev-cn.example/"
        const val HOST_DEV_ACC_OS: String = "https://dev-os.example/"

        const val HOST_ACC_CN: String = "https://config-cn.example/"
        const val HOST_ACC_OS: String = "https://config-os.example/"

        const val DS = "DS"

        const val X_RPC_APP_VERSION = "x-rpc-app_version"
        const val X_RPC_CLIENT_TYPE = "x-rpc-client_type"
        const val X_RPC_PROJECT = "x-rpc-project"

        private const val DEFAULT_RPC_PROJECT = "apm"
        /**
         * Returns the part of the app id before the first underscore: "game_cn" gives "game". An
         * empty first part, as with "" or "_cn", or any exception gives "apm".
         */
        fun getRPCProject(): String {
            try {
                val appIdArray = Params.App.appId.split("_")
                if (appIdArray.isNotEmpty() && !TextUtils.isEmpty(appIdArray[0])) {
                    return appIdArray[0]
                }
            } catch (e: Throwable) {
                // 解析失败时使用默认值
            }
            return DEFAULT_RPC_PROJECT
        }
    }

}
