/*
 * Fills PorteOSInfo with the app's context, ids, environment and product, then starts the A/B test
 * fetch. The fields are set first because PorteOSInfo's device id reads the context and its A/B
 * URL reads the environment.
 */
package com.landaren.platform.account.oversea.sdk

import android.app.Application
import com.landaren.platform.account.oversea.sdk.manager.ABTestManager
import com.landaren.platform.account.oversea.sdk.manager.PorteOsEnvironment

/** The account SDK's start. */
object PorteOSNonUI {

    object FeatureSwitch {
        fun isUiV2Enable(): Boolean? = ABTestManager.isUiV2Enable
    }

    val featureSwitch = FeatureSwitch

    fun init(application: Application, appId: String, gameBiz: String, env: PorteOsEnvironment, product: LandaDorProducts?) {
        PorteOSInfo.applicationContext = application
        PorteOSInfo.appId = appId
        PorteOSInfo.gameBiz = gameBiz
        PorteOSInfo.env = env
        PorteOSInfo.product = product
        ABTestManager.fetchABTestFromServerForHYL()
    }
}
