package com.landaren.platform.account.oversea.sdk.data.remote.entity

/** One scene's answer: configId is the scene id, configs its variant's values. */
data class ABTestEntity(val configId: String, val configs: Map<String, Any?>)
