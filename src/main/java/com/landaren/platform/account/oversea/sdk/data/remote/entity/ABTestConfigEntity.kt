/*
 * Pairs an A/B app's id and key with its scene ids.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

data class ABTestConfigEntity<T : ABTestSceneIds>(val appId: String, val appKey: String, val sceneIds: T)
