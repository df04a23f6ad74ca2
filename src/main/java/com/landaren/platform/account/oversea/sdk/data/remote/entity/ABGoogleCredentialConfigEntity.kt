/*
 * One A/B scene's Google login type; the enum's companion maps a google_login_type value to an
 * entry, null when unknown, and the outer companion loads the saved copy.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

data class ABGoogleCredentialConfigEntity(
    val configId: String,
    val googleLoginType: GoogleLoginType?
) : ABTestResult() {

    enum class GoogleLoginType(val value: String) {
        DEFAULT("default"),
        CREDENTIAL("credential");

        companion object : ABKeyValues<GoogleLoginType>("google_login_type", values(), { it.value })
    }

    companion object : Loader<ABGoogleCredentialConfigEntity>(ABGoogleCredentialConfigEntity::class.java)
}
