/*
 * Reports whether the service environment is debug, from the build's DEBUG flag.
 */
package com.landaren.astrolabe.monitor

import com.LandaDor.hkrpgoversea.BuildConfig

object APMRuntimeInfo {
    fun isServiceEnvDebug(): Boolean = BuildConfig.DEBUG
}
