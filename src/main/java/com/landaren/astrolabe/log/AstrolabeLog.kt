/*
 * Passes verbose and warning messages straight to Android's Log; getLog returns this same object.
 */
package com.landaren.astrolabe.log

import android.util.Log

object log {
    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}

fun getLog(): log = log
