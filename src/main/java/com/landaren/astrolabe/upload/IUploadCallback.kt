/*
 * Receives an upload's parsed result, a failure message, or its progress.
 */
package com.landaren.astrolabe.upload

interface IUploadCallback<T> {
    fun onSuccess(result: T?)

    fun onFailure(message: String)

    fun onProgress(progress: Float)
}
