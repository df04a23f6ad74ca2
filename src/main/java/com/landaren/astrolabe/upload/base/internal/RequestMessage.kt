/*
 * Holds an HTTP request's endpoint, headers, method and body; endpoint must be set before
 * BaseUploader builds the request.
 */
package com.landaren.astrolabe.upload.base.internal

import com.landaren.astrolabe.upload.base.network.HttpMethod
import java.net.URI

class RequestMessage {
    lateinit var endpoint: URI
    val headers: MutableMap<String, String> = mutableMapOf()
    var method: HttpMethod = HttpMethod.GET
    var body: String? = null

    fun setStringBody(body: String?) {
        this.body = body
    }
}
