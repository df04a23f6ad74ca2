package com.landaren.astrolabe.upload.base.internal

interface ResponseParser<T> {
    fun parse(responseMessage: ResponseMessage?): T
}
