/*
 * One A/B scene's login scheme mode; the enum's companion maps an auth_login_scheme_mode value to
 * an entry, null when unknown, and the outer companion loads the saved copy.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

data class ABAuthLoginSchemeModeEntity(
    val configId: String,
    val schemeMode: SchemeMode?
) : ABTestResult() {

    enum class SchemeMode(val value: String) {
        DEFAULT("default"),
        ASSET_LINK_ONLY("asset_link_only");

        companion object : ABKeyValues<SchemeMode>("auth_login_scheme_mode", values(), { it.value })
    }

    companion object : Loader<ABAuthLoginSchemeModeEntity>(ABAuthLoginSchemeModeEntity::class.java)
}
