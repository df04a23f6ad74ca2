package com.landaren.platform.account.oversea.sdk.manager

/** The account services' environment, each with its A/B base URL. PROD is the default. */
sealed class PorteOsEnvironment(val abTestUrl: String) {
    object TEST : PorteOsEnvironment("https://abtest-test.example/")

    object PROD : PorteOsEnvironment("https://abtest.example/")
}
