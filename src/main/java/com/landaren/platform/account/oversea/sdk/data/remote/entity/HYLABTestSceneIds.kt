package com.landaren.platform.account.oversea.sdk.data.remote.entity

/**
 * Example: ids "169", "", "179" give "169,179". Empty ids are dropped, and none can be null.
 */
data class HYLABTestSceneIds(
    val googleCredentialSceneId: String,
    val authLoginSchemeModeSceneId: String,
    val userCenterTypeSceneId: String
) : ABTestSceneIds {
    // Non-empty scene ids joined with commas, as sent in the scene_id parameter
    override fun toString() : String = listOf(
        googleCredentialSceneId,
        authLoginSchemeModeSceneId,
        userCenterTypeSceneId
    ).filter { it.isNotEmpty() }.joinToString(",")
}
