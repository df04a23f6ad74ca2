package com.landaren.platform.account.oversea.sdk.data.remote.entity

/** The answer envelope; retcode 0 is success. */
data class BaseEntity<T>(val retcode: Int, val message: String?, val data: T?)
