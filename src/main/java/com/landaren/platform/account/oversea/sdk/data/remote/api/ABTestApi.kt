/*
 * Declares the Retrofit call that posts an A/B config request, with common headers, a separate
 * x-rpc-sign header and a JSON body, and emits the enveloped list of scene answers.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABTestEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.BaseEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ABTestApi {
    @POST("abtest/config/experiment/list")
    fun fetchABTest(
        @HeaderMap header: Map<String, String>,
        @Header("x-rpc-sign") sign: String,
        @Body params: RequestBody
    ): Observable<BaseEntity<List<ABTestEntity>>>
}
