/*
 * Wraps the OkHttp response that BaseUploader hands to a ResponseParser.
 */
package com.landaren.astrolabe.upload.base.internal

import okhttp3.Response

class ResponseMessage(val response: Response)
