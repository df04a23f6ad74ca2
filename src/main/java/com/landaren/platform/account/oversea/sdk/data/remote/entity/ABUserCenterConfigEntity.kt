/*
 * One A/B scene's user center type; the enum's companion maps a user_center_type value to an
 * entry, null when unknown, and the outer companion loads the saved copy.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

data class ABUserCenterConfigEntity(
    val configId: String,
    val userCenterType: UserCenterType?
) : ABTestResult() {

    enum class UserCenterType(val value: String) {
        V1("v1"),
        V2("v2");

        companion object : ABKeyValues<UserCenterType>("user_center_type", values(), { it.value })
    }

    companion object : Loader<ABUserCenterConfigEntity>(ABUserCenterConfigEntity::class.java)
}
