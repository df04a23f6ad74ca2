package com.landaren.astrolabe.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The device clock, in the form of formatTimestamp. */
fun getLocalTimestamp(): String = formatTimestamp(System.currentTimeMillis())

/** The time in GMT, such as 1970-01-01T00:00:00.000Z for 0. */
fun formatTimestamp(time: Long): String {
    // A new formatter on each call, because SimpleDateFormat is not thread-safe.
    val sd = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.ENGLISH)
    // 'Z' is literal text in the pattern, so the zone must be GMT for the suffix to hold.
    sd.timeZone = TimeZone.getTimeZone("GMT")
    return sd.format(Date(time))
}
