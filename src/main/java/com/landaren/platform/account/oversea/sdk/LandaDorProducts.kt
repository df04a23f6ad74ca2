package com.landaren.platform.account.oversea.sdk

/** The products the account SDK knows; other products pass null. */
enum class LandaDorProducts {
    HOYOLAB
}
