/*
 * Converts seconds to Long milliseconds, so 600 gives 600000 without Int overflow.
 */
package com.landaren.astrolabe.utils

object DataUtils {
    fun secondToMillis(second: Int): Long = second * 1000L
}
