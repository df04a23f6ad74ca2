/*
 * Turns a BaseRequest's RequestMessage into an OkHttp request and runs it either blocking,
 * returning the parsed value, or queued, reporting through an IUploadCallback. Both paths build
 * the request in toRequest, which applies the host override, adds a body only for POST and copies
 * each header.
 */
package com.landaren.astrolabe.upload.base

import android.app.Application
import com.landaren.astrolabe.upload.IUploadCallback
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import com.landaren.astrolabe.upload.base.internal.ResponseMessage
import com.landaren.astrolabe.upload.base.internal.ResponseParser
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Sends RequestMessages over OkHttp. The system property `landaren.host` (a base URL such as
 * "http://127.0.0.1:8080/") replaces scheme, host and port of every endpoint; the path is kept.
 */
class BaseUploader private constructor() {

    companion object {
        private val instance = BaseUploader()

        @JvmStatic
        fun getInstance(): BaseUploader = instance
    }

    /**
     * One client is shared by every call, so connections and threads are pooled.
     */
    private val client = OkHttpClient()

    /** Blocks until the answer is parsed; null when the request fails. */
    fun <T> syncPostInfo(app: Application, request: BaseRequest<T>, parser: ResponseParser<T?>?): T? {
        return try {
            // use closes the response on each path; a non-2xx status or a null parser gives null,
            // as does any exception caught below.
            client.newCall(toRequest(request.requestMessage)).execute().use { response ->
                if (response.isSuccessful) parser?.parse(ResponseMessage(response)) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun <T> asyncGetInfo(app: Application, request: BaseRequest<*>, parser: ResponseParser<T>, callback: IUploadCallback<T>) {
        client.newCall(toRequest(request.requestMessage)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    response.use {
                        // A non-2xx status becomes an exception so that it reaches onFailure
                        // through the same catch as a parse error.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code()}")
                        parser.parse(ResponseMessage(it))
                    }
                } catch (e: Exception) {
                    callback.onFailure(e.toString())
                    return
                }
                // Outside the try, so an exception thrown by onSuccess is not reported as a
                // failure.
                callback.onSuccess(result)
            }
        })
    }

    private fun toRequest(message: RequestMessage): Request {
        var url = HttpUrl.get(message.endpoint.toString())
        System.getProperty("landaren.host")?.let { HttpUrl.get(it) }?.let {
            url = url.newBuilder().scheme(it.scheme()).host(it.host()).port(it.port()).build()
        }
        val body = when (message.method) {
            HttpMethod.GET -> null
            // The body, empty when null, takes its type from the Content-Type header, JSON by
            // default.
            HttpMethod.POST -> RequestBody.create(MediaType.parse(message.headers["Content-Type"] ?: "application/json"), message.body ?: "")
        }
        val builder = Request.Builder().url(url).method(message.method.name, body)
        message.headers.forEach { (name, value) -> builder.header(name, value) }
        return builder.build()
    }
}
