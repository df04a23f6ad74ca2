/*
 * Keeps a server-corrected clock for log timestamps. correctTimeWithServer fetches a server
 * millisecond timestamp asynchronously. If that value differs from the device wall clock by more
 * than the threshold, it stores the value together with the current elapsedRealtime tick.
 * getCorrectedSystemTime then advances the stored server time by the ticks elapsed since, and uses
 * the local timestamp until a correction has been stored. The two volatile fields are the shared
 * state: the upload callback writes them and any caller reads them.
 */
package com.landaren.astrolabe.core.startup

import android.app.Application
import android.os.SystemClock
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.acc.AccTrackManager
import com.landaren.astrolabe.core.event.IServiceInfo
import com.landaren.astrolabe.log.getLog
import com.landaren.astrolabe.upload.IUploadCallback
import com.landaren.astrolabe.upload.base.BaseUploader
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod
import com.landaren.astrolabe.utils.formatTimestamp
import com.landaren.astrolabe.utils.getLocalTimestamp
import java.net.URI
import kotlin.math.abs

/**
 * 纠正设备时间的工具类
 * */
class CorrectSystemTime {

    companion object {

        private const val TAG = "CorrectSystemTime"

        /**
         * 矫正完成的启动时间
         * */
        @Volatile
        private var correctedStartTime = NO_CORRECTED_DEFAULT_TIME

        /**
         * 内部计算启动时间的稳定起点，因为矫正的时间是服务器时间，而内部逻辑计算是手机时间，这里保存手机时间
         * */
        @Volatile
        private var startTickTime: Long = NO_CORRECTED_DEFAULT_TIME

        /**
         * Sentinel meaning no correction; both fields start here and keep it until a server value
         * is accepted.
         */
        private const val NO_CORRECTED_DEFAULT_TIME = -1L

        /**
         * 用于校准手机时间和服务器时间刻度差异的阈值，设置为5分钟
         * */
        private const val SERVER_ERROR_THRESHOLD = 5 * 60 * 1000

        /**
         * 获取时间戳值，除了<correctedStartTime>字段值等于<NO_CORRECTED_DEFAULT_TIME>(代表异常情况和默认情况)
         * 外均使用服务器时间
         * */
        fun getCorrectedSystemTime(): String {
            return try {
                // Example: if the correction stored S at tick T and elapsedRealtime now reads
                // T+1500, the timestamp is formatted from S+1500, unaffected by later wall-clock
                // changes.
                if (correctedStartTime == NO_CORRECTED_DEFAULT_TIME) {
                    // 使用本地时间
                    getLocalTimestamp()
                } else {
                    // 时间差 + 矫正的服务器起始时间
                    val time =
                        correctedStartTime + (SystemClock.elapsedRealtime() - startTickTime)
                    formatTimestamp(time)
                }
            } catch (e: Exception) {
                // Any exception is printed, and the caller gets an empty string instead of a
                // timestamp.
                e.printStackTrace()
                ""
            }

        }


        /**
         * 与远端服务器通过接口校准时间，用于客户端时间的不准问题，会告警后台
         * */
        fun correctTimeWithServer(app: Application) {
            val request =
                RequestMessage().apply {
                    // The base that switchEnv returns for the current internal area, with "_ts"
                    // appended.
                    val url = IServiceInfo.switchEnv(Astrolabe.internalArea.value) + "_ts"
                    endpoint = URI.create(url)
                    method = HttpMethod.GET
                }

            BaseUploader.getInstance()
                .asyncGetInfo(
                    app,
                    BaseRequest<Any>().apply { this.requestMessage = request },
                    CorrectTimeResultParser(),
                    object : IUploadCallback<CorrectTimeResult> {

                        override fun onSuccess(result: CorrectTimeResult?) {
                            result?.apply {
                                val serverMilliTs = milliTs.toLong()
                                getLog().v(TAG, "serverMilliTs:$serverMilliTs systemMilliTs:${System.currentTimeMillis()}")
                                // 服务器时间戳应为13位毫秒值
                                if (serverMilliTs < 1000000000000L || serverMilliTs > 9999999999999L) {
                                    // Reached for values outside the 13-digit range, such as a
                                    // 10-digit seconds value; the stored correction is left as it
                                    // was.
                                    getLog().w(TAG, "correct_server_time_error")

                                    AccTrackManager.report("correct_server_time_error", null, null, null)
                                    return@apply
                                }
                                // Only a drift above 300000 ms replaces the correction. A 200000
                                // ms drift keeps the previous state, so local time stays in use if
                                // nothing was stored before.
                                if (abs(System.currentTimeMillis() - serverMilliTs) > SERVER_ERROR_THRESHOLD) {
                                    // The tick is written before the server value. Both are
                                    // volatile, so a reader that sees the new correctedStartTime
                                    // (read first in getCorrectedSystemTime) also sees the
                                    // matching tick.
                                    startTickTime = SystemClock.elapsedRealtime()
                                    correctedStartTime = serverMilliTs
                                    getLog().v(TAG, "correctedStartTime:$correctedStartTime")
                                }
                            }
                        }

                        override fun onFailure(message: String) {

                        }

                        override fun onProgress(progress: Float) {}
                    }

                )
        }


    }


}
