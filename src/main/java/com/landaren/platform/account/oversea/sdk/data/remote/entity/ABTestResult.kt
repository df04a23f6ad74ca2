package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.PorteOSConst

/** A scene's config, saved as JSON in the SDK's SharedPreferences under its class name. */
abstract class ABTestResult {
    fun saveToLocal(context: Context) {
        prefs(context).edit().putString(javaClass.name, Gson().toJson(this)).apply()
    }

    /** Each config's companion: loads the saved config, or null when none is saved. */
    open class Loader<T : ABTestResult>(private val type: Class<T>) {
        fun loadABTestResult(context: Context): T? =
            prefs(context).getString(type.name, null)?.let { Gson().fromJson(it, type) }
    }
}

/** The companion of each config's enum: its A/B key, and the entry that a value names. */
open class ABKeyValues<E>(val ABKey: String, private val entries: Array<E>, private val valueOf: (E) -> String) {
    fun fromValue(value: String?): E? = entries.firstOrNull { valueOf(it) == value }
}

private fun prefs(context: Context) =
    context.getSharedPreferences(PorteOSConst.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
