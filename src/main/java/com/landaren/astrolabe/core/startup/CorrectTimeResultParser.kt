/*
 * Parses the time-check response into a CorrectTimeResult by deserializing the body text with Gson
 * via a TypeToken.
 */
package com.landaren.astrolabe.core.startup

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.upload.base.internal.ResponseMessage
import com.landaren.astrolabe.upload.base.internal.ResponseParser

class CorrectTimeResultParser : ResponseParser<CorrectTimeResult> {

    override fun parse(responseMessage: ResponseMessage?): CorrectTimeResult {
        // A null message yields an empty CorrectTimeResult, not an exception.
        return if (responseMessage == null) {
            CorrectTimeResult()
        } else {
            val response = responseMessage.response
            // The body is read once as a string; if it is null, Gson returns null.
            val str = response.body()?.string()
            Gson().fromJson(str, object : TypeToken<CorrectTimeResult>() {}.type)
        }
    }

}
