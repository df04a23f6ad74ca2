/*
 * Writes SDK messages to Android's log, under the PorteOS tag unless d or i get another.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.logging

import android.util.Log

object LogUtils {
    private const val TAG = "PorteOS"

    fun d(msg: String, tag: String = TAG) {
        Log.d(tag, msg)
    }

    fun i(msg: String, tag: String = TAG) {
        Log.i(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
