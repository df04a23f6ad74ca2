package com.landaren.astrolabe.core.info

/** The config answer; data is null when the fetch failed. */
data class ACCConfigResult(var data: ACCConfigData? = null)
