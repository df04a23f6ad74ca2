/*
 * Stores the app id, area and plugin list in shared state, then starts the server clock correction
 * and after it the ACC config setup with the host's callback and timeout.
 */
package com.landaren.astrolabe.core

import android.app.Application
import com.landaren.astrolabe.core.acc.ACCConfigManager
import com.landaren.astrolabe.core.callback.IACCConfigCallback
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.startup.CorrectSystemTime

/**
 * The monitoring SDK's start: corrects the clock against the server and starts the ACC config
 * fetch and polling.
 */
object Astrolabe {

    enum class AREA(val value: String) {
        CN("cn"),
        OS("os")
    }

    @Volatile
    var internalArea: AREA = AREA.CN

    @Volatile
    var apm: APM? = null

    const val sdkVersion = "1.0.0"

    fun init(application: Application, appId: String, area: AREA, apm: APM?, callback: IACCConfigCallback, timeout: Int) {
        // Set before the two calls below, whose requests carry this app id and area.
        Params.App.appId = appId
        internalArea = area
        this.apm = apm
        CorrectSystemTime.correctTimeWithServer(application)
        ACCConfigManager.getInstance(application).initAccWithAPM(callback, timeout)
    }
}
