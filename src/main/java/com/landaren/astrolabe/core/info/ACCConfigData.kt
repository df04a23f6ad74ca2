package com.landaren.astrolabe.core.info

/** The ACC config; query_interval is the polling interval in seconds. */
data class ACCConfigData(var query_interval: Int = 0)
