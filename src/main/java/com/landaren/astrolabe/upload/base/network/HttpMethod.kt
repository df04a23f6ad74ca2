/*
 * The two request methods; BaseUploader sends a body only with POST.
 */
package com.landaren.astrolabe.upload.base.network

enum class HttpMethod {
    GET,
    POST
}
