/*
 * Mutable settings holder for file logging: directories, file name prefix, key, size limits,
 * retention, level and a lifecycle id. Each setter returns the same instance, so calls can be
 * chained, and each getter returns the current field. String setters keep the existing value when
 * given empty text, while numeric and level setters store whatever they receive.
 */
package com.landaren.astrolabe.log.milog

import android.os.Environment
import android.text.TextUtils
import java.io.File

/**
 * The default directories are built from Environment.getExternalStorageDirectory() when the object
 * is constructed, not when they are read.
 */
class LogConfig {
    /*
     * 日志保存路径
     */
    private var logDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "astrolabeLogDir"

    /*
     * os 日志保存路径
     */
    private var logOsDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "astrolabeLogDir_os"

    /*
     * 日志文件名前缀
     */
    private var namePrefix = "log"

    private var pubKey = ""

    /*
     * 单个日志文件最大尺寸
     */
    private var maxSingleFileSize = 4

    /*
     * 日志文件总大小
     */
    private var maxTotalFileSize = 200

    /*
     * debug版本日志文件总大小
     */
    private var debugMaxTotalFileSize: Int = 0

    /*
     * 日志保留天数
     */
    private var maxRetainDays = 7

    /*
     * 写入文件的日志级别
     */
    private var logLevel = LogLevel.kMLevelDebug

    /*
     * 缓存天数
     */
    private var cacheDays: Int = 0

    // 生命周期 ID
    private var lifeCycleId = ""

    /**
     * Unlike the other string setters, this stores any value, empty text included.
     */
    fun setLifeCycleId(lifeCycleId: String): LogConfig {
        this.lifeCycleId = lifeCycleId
        return this
    }

    fun getLifeCycleId(): String {
        return lifeCycleId
    }

    fun setLogDir(logDir: String): LogConfig {
        // TextUtils.isEmpty is true for null or empty text, so such input leaves the default path
        // in place.
        if (!TextUtils.isEmpty(logDir)) {
            this.logDir = logDir
        }
        return this
    }

    fun getLogDir(): String {
        return logDir
    }

    fun setLogOsDir(logOsDir: String): LogConfig {
        if (!TextUtils.isEmpty(logOsDir)) {
            this.logOsDir = logOsDir
        }
        return this
    }

    fun getLogOsDir(): String {
        return logOsDir
    }

    fun setNamePrefix(namePrefix: String): LogConfig {
        if (!TextUtils.isEmpty(namePrefix)) {
            this.namePrefix = namePrefix
        }
        return this
    }

    fun getNamePrefix(): String {
        return namePrefix
    }

    fun setPubKey(pubKey: String): LogConfig {
        if (!TextUtils.isEmpty(pubKey)) {
            this.pubKey = pubKey
        }
        return this
    }

    fun getPubKey(): String {
        return pubKey
    }

    fun setMaxSingleFileSize(maxSingleFileSize: Int): LogConfig {
        // No range check is made here, so zero or negative values are stored as given.
        this.maxSingleFileSize = maxSingleFileSize
        return this
    }

    fun getMaxSingleFileSize(): Int {
        return maxSingleFileSize
    }

    fun setMaxTotalFileSize(maxTotalFileSize: Int): LogConfig {
        this.maxTotalFileSize = maxTotalFileSize
        return this
    }

    fun getMaxTotalFileSize(): Int {
        return maxTotalFileSize
    }

    fun setDebugMaxTotalFileSize(debugMaxTotalFileSize: Int): LogConfig {
        this.debugMaxTotalFileSize = debugMaxTotalFileSize
        return this
    }

    fun getDebugMaxTotalFileSize(): Int {
        return debugMaxTotalFileSize
    }

    /**
     * Stored unchecked; for example, 0 or -1 is kept as is.
     */
    fun setMaxRetainDays(maxRetainDays: Int): LogConfig {
        this.maxRetainDays = maxRetainDays
        return this
    }

    fun getMaxRetainDays(): Int {
        return maxRetainDays
    }

    fun setLogLevel(logLevel: LogLevel): LogConfig {
        this.logLevel = logLevel
        return this
    }

    fun getLogLevel(): LogLevel {
        return logLevel
    }
    /**
     * The class has no setter for cacheDays, so it always reads 0 here.
     */
    fun getCacheDays(): Int {
        return cacheDays
    }
}
