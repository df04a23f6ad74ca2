/*
 * Builds Retrofit services that parse JSON with Gson and return RxJava 2 types. A base URL that
 * Retrofit rejects, such as one not ending in "/", gives null instead of an exception.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpUtils {
    /** A Retrofit service on baseUrl, or null where the URL is unusable. */
    fun <T> create(service: Class<T>, baseUrl: String): T? = try {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    } catch (e: IllegalArgumentException) {
        null
    }
}
