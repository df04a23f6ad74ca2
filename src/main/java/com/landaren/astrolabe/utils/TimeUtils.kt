package com.landaren.astrolabe.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The device clock, in the GMT form that CorrectSystemTime gives. */
fun getLocalTimestamp(): String {
    val sd = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.ENGLISH)
    sd.timeZone = TimeZone.getTimeZone("GMT")
    return sd.format(Date(System.currentTimeMillis()))
}
