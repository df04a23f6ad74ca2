/*
 * Turns a ResponseMessage into an ACCConfigResult by reading the HTTP body as text and
 * deserializing it with Gson through a TypeToken.
 */
package com.landaren.astrolabe.core.info

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.upload.base.internal.ResponseMessage
import com.landaren.astrolabe.upload.base.internal.ResponseParser

class ACCConfigResultParser : ResponseParser<ACCConfigResult> {

    override fun parse(responseMessage: ResponseMessage?): ACCConfigResult {
        // A missing message gives a default-constructed result instead of an error.
        return if (responseMessage == null) {
            ACCConfigResult()
        } else {
            val response = responseMessage.response
            // A null body hands null to Gson, which then returns null.
            val str = response.body()?.string()
            Gson().fromJson(str, object : TypeToken<ACCConfigResult>() {}.type)
        }
    }
}
