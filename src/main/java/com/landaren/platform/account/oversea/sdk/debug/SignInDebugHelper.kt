package com.landaren.platform.account.oversea.sdk.debug

/** Debug switches: when a switch is on, its value wins over the A/B answer. */
object SignInDebugHelper {
    var enableUiSwitch = false
    var enableUiV2 = false
    var enableGoogleSignInSwitch = false
    var enableCredential = false
}
