/*
 * Turns a ResponseMessage into a value; BaseUploader calls it only for successful responses.
 */
package com.landaren.astrolabe.upload.base.internal

interface ResponseParser<out T> {
    fun parse(responseMessage: ResponseMessage?): T
}
