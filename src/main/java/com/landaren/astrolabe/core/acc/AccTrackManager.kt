package com.landaren.astrolabe.core.acc

import android.util.Log

object AccTrackManager {
    private const val TAG = "AccTrackManager"

    /** Writes the event, with its throwable, to the log. */
    fun report(name: String, throwable: Throwable?, params: Map<String, Any>?, message: String?) {
        Log.w(TAG, "$name params=$params message=$message", throwable)
    }
}
