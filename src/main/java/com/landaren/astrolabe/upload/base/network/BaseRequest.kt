package com.landaren.astrolabe.upload.base.network

import com.landaren.astrolabe.upload.base.internal.RequestMessage

/** A request whose answer parses to T. */
class BaseRequest<T> {
    lateinit var requestMessage: RequestMessage
}
