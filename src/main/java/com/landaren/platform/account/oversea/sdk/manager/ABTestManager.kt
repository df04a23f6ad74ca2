/*
 * Holds the A/B test choices for the Google sign-in type, the auth login scheme mode and the user
 * center type, plus the UI 2.0 switch. Each choice sits in a private nullable field. Its getter
 * fills that field lazily from local storage, and its setter overwrites it and saves it. The
 * boolean properties read only through those getters. fetchABTestFromServerForHYL builds a signed
 * request with generateParams and sends each returned entity, matched by configId, to the right
 * setter, so later property reads see the server result.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.PorteOSInfo
import com.landaren.platform.account.oversea.sdk.PorteOSNonUI
import com.landaren.platform.account.oversea.sdk.data.remote.api.ABTestApi
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABAuthLoginSchemeModeEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABGoogleCredentialConfigEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABTestConfigEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABUserCenterConfigEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.HYLABTestSceneIds
import com.landaren.platform.account.oversea.sdk.debug.SignInDebugHelper
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.utilities.md5

internal object ABTestManager {

    private const val TAG = "ABTestManager"
    var isUiV2Enable: Boolean? = null
    // Debug switch overrides the feature switch
    val isUiV2Enabled: Boolean
        get() = if (SignInDebugHelper.enableUiSwitch) {
            LogUtils.d("Ignore AB Result, Enable UI V2: ${SignInDebugHelper.enableUiV2} (true means UI 2.0)", tag = TAG)
            SignInDebugHelper.enableUiV2
        } else if (PorteOSNonUI.featureSwitch.isUiV2Enable() == true) {
            LogUtils.d("Feature Switch of ui_v2 is enable: ${PorteOSNonUI.featureSwitch.isUiV2Enable()}", tag = TAG)
            true
        } else {
            LogUtils.d("Feature Switch of ui_v2 is not enable: ${PorteOSNonUI.featureSwitch.isUiV2Enable()}", tag = TAG)
            false
        }

    /**
     * Cached Google sign-in type result. It stays null until the local load or a setter gives it a
     * value.
     */
    private var googleLoginTypeConfig: ABGoogleCredentialConfigEntity? = null
    val isCredentialEnable: Boolean
        get() {
            // When the debug Google sign-in switch is on, the stored A/B result is neither loaded
            // nor read.
            return if (SignInDebugHelper.enableGoogleSignInSwitch) {
                // apply logs the debug value and then returns that same Boolean as the property
                // result.
                SignInDebugHelper.enableCredential.apply {
                    LogUtils.d(
                        "GoogleSignInSwitch is enable, the credential status is $this",
                        tag = TAG
                    )
                }
            } else {
                // The first getter call only feeds the log. The let block ignores it and compares
                // a second call. That call returns the cached field whenever the first call left
                // it non-null. A null config or a null type gives false.
                getGoogleLoginTypeConfig()?.googleLoginType.also {
                    LogUtils.i("GoogleLoginType: $it", tag = TAG)
                }.let {
                    getGoogleLoginTypeConfig()?.googleLoginType == ABGoogleCredentialConfigEntity.GoogleLoginType.CREDENTIAL
                }
            }
        }

    /**
     * Cached auth login scheme mode result, filled lazily by getAuthLoginSchemeModeConfig.
     */
    private var authLoginSchemeModeConfig: ABAuthLoginSchemeModeEntity? = null
    val isAuthLoginAssetLinkOnly: Boolean
        get() {
            // True only when a config is present and its scheme mode is ASSET_LINK_ONLY. A missing
            // config or a missing mode gives false.
            return getAuthLoginSchemeModeConfig()?.schemeMode.also {
                LogUtils.i("AuthLoginSchemeMode: $it", tag = TAG)
            }.let {
                getAuthLoginSchemeModeConfig()?.schemeMode == ABAuthLoginSchemeModeEntity.SchemeMode.ASSET_LINK_ONLY
            }
        }

    /**
     * Cached user center type result, filled lazily by getUserCenterConfig.
     */
    private var userCenterConfig: ABUserCenterConfigEntity? = null
    val isUserCenterV2Enable: Boolean
        get() {
            return getUserCenterConfig()?.userCenterType.also {
                LogUtils.i("UserCenterType: $it", tag = TAG)
            }.let {
                getUserCenterConfig()?.userCenterType == ABUserCenterConfigEntity.UserCenterType.V2
            }.also {
                // The report is sent on every read of this property, not once per result. Each
                // extra place that reads it adds another report.
                ReportUtils.reportUserCenterEnable(it)
            }
        }

    fun getGoogleLoginTypeConfig(): ABGoogleCredentialConfigEntity? {
        // While the field is null, each call asks loadABTestResult again. Once a value is held, it
        // is returned without touching storage until a setter replaces it.
        if (googleLoginTypeConfig == null) {
            googleLoginTypeConfig =
                ABGoogleCredentialConfigEntity.loadABTestResult(PorteOSInfo.applicationContext)
        }
        return googleLoginTypeConfig
    }

    fun setGoogleLoginTypeConfig(value: ABGoogleCredentialConfigEntity?) {
        googleLoginTypeConfig = value
        // Only a non-null value is saved. Passing null clears just the in-memory copy, so the next
        // getter call goes back to loadABTestResult.
        googleLoginTypeConfig?.saveToLocal(PorteOSInfo.applicationContext)
    }

    /**
     * Same lazy pattern as getGoogleLoginTypeConfig, for the auth login scheme mode.
     */
    fun getAuthLoginSchemeModeConfig(): ABAuthLoginSchemeModeEntity? {
        if (authLoginSchemeModeConfig == null) {
            authLoginSchemeModeConfig =
                ABAuthLoginSchemeModeEntity.loadABTestResult(PorteOSInfo.applicationContext)
        }
        return authLoginSchemeModeConfig
    }

    /**
     * Same assign-then-save pattern as setGoogleLoginTypeConfig. Null clears only the cached
     * field.
     */
    fun setAuthLoginSchemeModeConfig(value: ABAuthLoginSchemeModeEntity?) {
        authLoginSchemeModeConfig = value
        authLoginSchemeModeConfig?.saveToLocal(PorteOSInfo.applicationContext)
    }

    /**
     * Same lazy pattern as getGoogleLoginTypeConfig, for the user center type.
     */
    fun getUserCenterConfig(): ABUserCenterConfigEntity? {
        if (userCenterConfig == null) {
            userCenterConfig =
                ABUserCenterConfigEntity.loadABTestResult(PorteOSInfo.applicationContext)
        }
        return userCenterConfig
    }

    /**
     * Same assign-then-save pattern. A null value is not written to storage.
     */
    fun setUserCenterConfig(value: ABUserCenterConfigEntity?) {
        userCenterConfig = value
        userCenterConfig?.saveToLocal(PorteOSInfo.applicationContext)
    }


    fun fetchABTestFromServerForHYL() {
        // For any other product the method returns at once, and the cached and saved configs stay
        // as they are.
        if (PorteOSInfo.product != LandaDorProducts.HOYOLAB) return
        val testParam = ABTestConfigEntity(
            "<AB_TEST_APP_ID_TEST>",
            "<AB_TEST_APP_KEY_TEST>",
            HYLABTestSceneIds("169", "177", "179")
        )
        val defInternationalParam = ABTestConfigEntity(
            "<AB_TEST_APP_ID>",
            "<AB_TEST_APP_KEY>",
            HYLABTestSceneIds("282", "284", "287")
        )
        // Only the TEST environment uses the test app credentials and scene ids. Every other
        // environment gets the international set.
        val abTestConfigEntity = when (PorteOSInfo.env) {
            is PorteOsEnvironment.TEST -> testParam
            else -> defInternationalParam
        }
        // If no service can be created, the method returns with nothing logged and no config
        // changed.
        val service = HttpUtils.create(
            ABTestApi::class.java,
            PorteOSInfo.abTestUrl
        ) ?: return

        // For the international set, sceneIds.toString() yields "282,284,287". This same string is
        // both signed and sent as scene_id.
        val params = generateParams(
            deviceId = PorteOSInfo.deviceID,
            appId = abTestConfigEntity.appId,
            appKey = abTestConfigEntity.appKey,
            sceneIds = abTestConfigEntity.sceneIds.toString()
        )
        // The sign is computed over the same params map that becomes the body. Changing params
        // after this point would make them differ.
        service.fetchABTest(
            header = RequestUtils.createHeaders(),
            sign = RequestUtils.createSign(params),
            params = RequestUtils.createBody(params)
        ).dispatchDefault().handleResponse { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    // Entities are handled in response order. If two entities share a configId,
                    // the later one wins, because each setter overwrites and saves.
                    responseAction.entity.forEach { abTestEntity ->
                        LogUtils.i("ABTestManager, get AB test response: abTestEntity $abTestEntity")
                        // The when branches compare configId against each scene id by equality,
                        // checked in order. An id that matches none reaches the else branch and
                        // stores nothing.
                        when (abTestEntity.configId) {
                            // 谷歌登录方式配置
                            abTestConfigEntity.sceneIds.googleCredentialSceneId -> {
                                // The value under ABKey is cast to String?. A missing key passes
                                // null to fromValue, and a value that is not a String throws
                                // ClassCastException inside this callback.
                                setGoogleLoginTypeConfig(
                                    ABGoogleCredentialConfigEntity(
                                        configId = abTestEntity.configId,
                                        googleLoginType = ABGoogleCredentialConfigEntity.GoogleLoginType.fromValue(
                                            abTestEntity.configs[ABGoogleCredentialConfigEntity.GoogleLoginType.ABKey] as String?
                                        )
                                    )
                                )
                            }
                            // 授权登录方式配置
                            abTestConfigEntity.sceneIds.authLoginSchemeModeSceneId -> {
                                setAuthLoginSchemeModeConfig(
                                    ABAuthLoginSchemeModeEntity(
                                        configId = abTestEntity.configId,
                                        schemeMode = ABAuthLoginSchemeModeEntity.SchemeMode.fromValue(
                                            abTestEntity.configs[ABAuthLoginSchemeModeEntity.SchemeMode.ABKey] as String?
                                        )
                                    )
                                )
                                // Reads back through the getter, which returns the instance just
                                // set without reloading from storage.
                                LogUtils.d("authLoginSchemeModeConfig: ${getAuthLoginSchemeModeConfig()}", tag = TAG)
                            }
                            // 用户中心配置
                            abTestConfigEntity.sceneIds.userCenterTypeSceneId -> {
                                setUserCenterConfig(
                                    ABUserCenterConfigEntity(
                                        configId = abTestEntity.configId,
                                        userCenterType = ABUserCenterConfigEntity.UserCenterType.fromValue(
                                            abTestEntity.configs[ABUserCenterConfigEntity.UserCenterType.ABKey] as String?
                                        )
                                    )
                                )
                                // Logs the freshly set user center config through its getter.
                                LogUtils.d("userCenterConfig: ${getUserCenterConfig()}", tag = TAG)
                            }
                            // 其它场景配置
                            else -> {
                                LogUtils.d("ABTestManager, please check if the scene: ${abTestEntity.configId} need to be implemented, abTestEntity $abTestEntity")
                            }
                        }
                    }
                }
                is ResponseAction.Failure -> {
                    // A failed fetch leaves the earlier in-memory and saved results in place, so
                    // the properties keep their old answers.
                    LogUtils.e("ABTestManager fetch AB Test Failure")
                }
                else -> {
                    LogUtils.e("ABTestManager Unexpected response action in HYL fetchABTest")
                }
            }
        }
    }

    /**
     * Builds the request body map for the A/B test call. experimentId and extendParams are never
     * passed by fetchABTestFromServerForHYL, so their defaults always apply there.
     */
    private fun generateParams(
        deviceId: String,
        appId: String,
        appKey: String,
        sceneIds: String,
        experimentId: String = "",
        extendParams: List<Map<String, String>> = listOf()
    ): HashMap<String, Any> {
        // The digest input keeps a fixed field order. With scene ids 282,284,287 and device id d1
        // it becomes experiment_id=&scene_id=282,284,287&uid=d1&key= followed by the app key.
        // Renaming or reordering any part changes app_sign.
        val appSign: String = md5("experiment_id=${experimentId}&scene_id=${sceneIds}&uid=${deviceId}&key=${appKey}")

        // Each entry is a map with a "k" key and a "v" key. The list keeps insertion order, and
        // duplicate k values are kept as separate entries.
        val paramsList: MutableList<Map<String, Any?>> = ArrayList()

        paramsList.add(
            mutableMapOf(
                "k" to "sys_version",
                "v" to PorteOSInfo.deviceOs
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "device_fp",
                "v" to PorteOSInfo.deviceFP
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "device_id",
                "v" to deviceId
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "device_model",
                "v" to PorteOSInfo.deviceModel
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "app_version",
                "v" to PorteOSInfo.appVersion
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "passport_app_id",
                "v" to PorteOSInfo.appId
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "client_type",
                "v" to "android"
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "source_device_id",
                "v" to PorteOSInfo.sourceDeviceId
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "device_name",
                "v" to PorteOSInfo.deviceName
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "game_biz",
                "v" to PorteOSInfo.gameBiz
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "client_type",
                "v" to "2"
            )
        )
        paramsList.add(
            mutableMapOf(
                "k" to "device_model",
                "v" to PorteOSInfo.deviceModel
            )
        )

        // Caller-supplied entries go after the fixed ones, each copied into a new mutable map.
        // With the default empty list, nothing is added.
        for (k in extendParams.indices) {
            val item: Map<String, String> = extendParams[k]
            val newItem: MutableMap<String, Any> = mutableMapOf()
            newItem.putAll(item)
            paramsList.add(newItem)
        }

        // uid carries the device id, the same value used in the signature. The k/v list goes under
        // "params".
        val params: HashMap<String, Any> = HashMap()
        params["app_id"] = appId
        params["app_sign"] = appSign
        params["uid"] = deviceId
        params["scene_id"] = sceneIds
        params["params"] = paramsList

        return params
    }
}
