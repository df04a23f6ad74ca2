/*
 * The log levels; kMLevelDebug, the only entry, is the LogConfig default.
 */
package com.landaren.astrolabe.log.milog

enum class LogLevel {
    kMLevelDebug
}
