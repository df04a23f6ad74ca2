/*
 * Callback with two hooks receiving ACCConfigData: initial config, and a refresh that also names
 * an area.
 */
package com.landaren.astrolabe.core.callback

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.info.ACCConfigData

interface IACCConfigCallback {
    fun onInvokeInitConfig(info: ACCConfigData)

    fun onInvokeRefreshConfig(info: ACCConfigData, area: Astrolabe.AREA)
}
