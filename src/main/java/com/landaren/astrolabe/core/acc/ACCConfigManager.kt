/*
 * Fetches a remote configuration on one background thread, hands it to a caller's callback, caches
 * it and keeps it refreshed. getInstance stores the Application and opens the SharedPreferences
 * cache, so it has to run before any fetch. initAccWithAPM posts a single MSG_INIT to the worker;
 * handleMessage then delivers any cached config, makes a blocking signed POST, saves and forwards
 * the result, and queues MSG_TIMER. Each MSG_TIMER repeats the fetch and queues the next one, so
 * polling continues at the last query_interval, never sooner than every 600 seconds. Failures are
 * reported to AccTrackManager instead of being thrown.
 */
package com.landaren.astrolabe.core.acc

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.callback.IACCConfigCallback
import com.landaren.astrolabe.core.event.AppInfo
import com.landaren.astrolabe.core.event.DeviceInfo
import com.landaren.astrolabe.core.info.ACCConfigData
import com.landaren.astrolabe.core.info.ACCConfigResult
import com.landaren.astrolabe.core.info.ACCConfigResultParser
import com.landaren.astrolabe.core.startup.CorrectSystemTime
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.monitor.APMRuntimeInfo
import com.landaren.astrolabe.upload.base.BaseUploader
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod
import com.landaren.astrolabe.utils.DataUtils
import com.landaren.astrolabe.utils.Device
import com.landaren.astrolabe.utils.getLocalTimestamp
import java.net.URI
import org.json.JSONObject

/**
 * Acts as the Handler.Callback for its own worker looper, so all messages are handled one at a
 * time on that thread.
 */
internal class ACCConfigManager private constructor() : Handler.Callback {

    companion object {
        private const val TAG: String = "ACCConfigManager"

        private const val MSG_INIT: Int = 1
        private const val MSG_TIMER: Int = 2

        private const val SP_ACC_CONFIG_INFO = "sp_acc_config_info"       //获得配置请求信息
        /**
         * The only key this class writes; one config is cached at a time.
         */
        private const val SP_ACC_CONFIG_KEY = "sp_acc_config_key"         //配置信息key

        /**
         * Shared by the whole process and set only on the first getInstance call; a later call
         * with a different Application keeps the first one.
         */
        private var sp: SharedPreferences? = null

        private var application: Application? = null

        private const val GET_CONFIG = "acc/apm/get"    // 获取配置url
        private const val APP_INFO = "app_info"         // 请求参数：app info
        private const val PLUGIN_LIST = "plugin_list"   // 请求参数：plugin list

        /**
         * Acts as a floor in setGetConfigTimer: a query_interval of 300 still waits 600 seconds
         * before the next fetch.
         */
        const val MIN_QUERY_TIME = 600                  // config里面的`query_interval`最小值，单位：秒
        const val MAX_TIME_OUT = 5000                   // 外界可传入的timeout最大值，单位：毫秒

        /**
         * Sent as plugin_list in the request body.
         */
        private val configPlugins = arrayOf(
            "CrashPlugin",
            "LogPlugin",
        )

        /**
         * Holds the last query_interval received, in seconds, and sets the delay of the next
         * MSG_TIMER.
         */
        @Volatile
        private var queryTime = MIN_QUERY_TIME

        @JvmStatic
        fun getInstance(app: Application): ACCConfigManager {

            if (sp == null) {
                application = app
                sp = app.getSharedPreferences(SP_ACC_CONFIG_INFO, Context.MODE_PRIVATE)
            }

            // The holder object is created on first access, so the constructor, and the start of
            // its thread, run once.
            return ACCConfigManagerHolder.holder
        }
    }

    private object ACCConfigManagerHolder {
        val holder: ACCConfigManager = ACCConfigManager()
    }

    /**
     * Keeps the blocking network calls off the caller's thread.
     */
    private val accConfigHandlerThread: HandlerThread = HandlerThread("ACCConfigManager")
    private val accConfigHandler: Handler
    @Volatile private var isInited: Boolean = false

    init {
        // The thread has to be started before its looper is read on the next line.
        accConfigHandlerThread.start()
        accConfigHandler = Handler(accConfigHandlerThread.looper, this)
    }

    /**
     * The lock and isInited let only the first call post MSG_INIT; later calls are ignored even if
     * they pass a different callback or timeout.
     */
    @Synchronized
    fun initAccWithAPM(callback: IACCConfigCallback, timeout: Int) {
        if (isInited) return
        val message = Message.obtain()
        message.what = MSG_INIT
        message.obj = callback
        message.arg1 = timeout
        accConfigHandler.sendMessage(message)
        isInited = true
    }

    override fun handleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                MSG_INIT -> {
                    val callback = msg.obj as? IACCConfigCallback
                    // Keeps timeouts from 1 to 4999 ms: 3000 stays 3000, while 0, 8000 or a null
                    // callback give 5000.
                    val timeOut: Int = if (callback == null || msg.arg1 < 1 || msg.arg1 >= MAX_TIME_OUT) MAX_TIME_OUT else msg.arg1

                    // 超时处理
                    var allowCallback = false
                    // The cached config is delivered first, so the caller has settings before the
                    // network answers.
                    val storedConfig = getConfigFromStorage()
                    if (storedConfig != null && !allowCallback) {
                        callback?.onInvokeInitConfig(storedConfig)
                        allowCallback = true
                    }
                    // Posted to the main looper, as this thread is blocked by the fetch below.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!allowCallback) {
                            allowCallback = true
                        }
                    }, timeOut.toLong())

                    // 网络请求
                    val configArea = Astrolabe.internalArea
                    // Blocks this worker thread until the request finishes.
                    val configResult = getConfigFromNet()
                    val config = configResult.data
                    // A failed fetch leaves queryTime and the cache unchanged. Without a cached
                    // copy, a fresh config goes to both onInvokeInitConfig and
                    // onInvokeRefreshConfig.
                    if (config != null) {
                        if (!allowCallback) {
                            callback?.onInvokeInitConfig(config)
                            allowCallback = true
                        }
                        queryTime = config.query_interval
                        saveConfigToStorage(config)
                        callback?.onInvokeRefreshConfig(config, configArea)
                    }
                    // Runs whether or not the fetch succeeded, so polling continues after a
                    // failure.
                    setGetConfigTimer(callback)
                }

                MSG_TIMER -> {
                    log.v(TAG, "ACCConfig Timer Here")
                    // The callback is passed from one timer message to the next through msg.obj.
                    val callback = msg.obj as? IACCConfigCallback
                    val configArea = Astrolabe.internalArea
                    val configResult = getConfigFromNet()
                    val config = configResult.data
                    if (config != null) {
                        queryTime = config.query_interval
                        saveConfigToStorage(config)
                        callback?.onInvokeRefreshConfig(config, configArea)
                    }
                    setGetConfigTimer(callback)
                }
            }
        }catch (e:Throwable){
            // An exception thrown before setGetConfigTimer leaves no further MSG_TIMER queued, and
            // polling stops.
            AccTrackManager.report("init_acc_with_apm_error",e,null,null)
        }
        return true
    }

    /**
     * 读取内部存储的配置信息
     * @return config
     */
    private fun getConfigFromStorage(): ACCConfigData? {
        try {
            // Returns the first stored String that parses to a non-null ACCConfigData. Only
            // SP_ACC_CONFIG_KEY is written, so this is normally that entry. Returns null if sp is
            // unset or nothing parses.
            val map = sp?.all
            if (map != null) {
                val gson = Gson()
                var config: ACCConfigData?
                for (value in map.values) {
                    if (value is String) {
                        config = gson.fromJson(value, object : TypeToken<ACCConfigData>() {}.type)
                        if (config != null) {
                            return config
                        }
                    }
                }
            }
        }catch (e:Throwable){
            AccTrackManager.report("get_config_from_storage_error",e,null,null)
        }
        return null
    }

    /**
     * 存储配置信息
     * @param config 配置信息
     */
    @Synchronized
    private fun saveConfigToStorage(config: ACCConfigData) {
        try {
            // Overwrites the single cached entry; apply writes to disk in the background.
            sp?.edit()?.putString(SP_ACC_CONFIG_KEY, Gson().toJson(config, object : TypeToken<ACCConfigData>() {}.type))
                ?.apply()
        }catch (e:Throwable){
            AccTrackManager.report("save_config_to_storage_error",e,null,null)
        }
    }

    /**
     * 获取config Url
     * @return URI
     */
    private fun getConfigFromNetUrl(): URI {
        // Picks one of four hosts by area (CN or other) and by debug service env, then appends the
        // path: for CN in debug this is HOST_DEV_ACC_CN + "acc/apm/get".
        return if (Astrolabe.internalArea.value == Astrolabe.AREA.CN.value) {
            if (APMRuntimeInfo.isServiceEnvDebug()) {
                URI.create(ACCConstants.HOST_DEV_ACC_CN + GET_CONFIG)
            } else {
                URI.create(ACCConstants.HOST_ACC_CN + GET_CONFIG)
            }
        } else {
            if (APMRuntimeInfo.isServiceEnvDebug()) {
                URI.create(ACCConstants.HOST_DEV_ACC_OS + GET_CONFIG)
            } else {
                URI.create(ACCConstants.HOST_ACC_OS + GET_CONFIG)
            }
        }
    }

    /**
     * 获得配置信息
     * @return ACCConfig
     */
    private fun getConfigFromNet(): ACCConfigResult {
        try {
            val app = application
            // With no Application, no request is sent and an empty result is returned.
            if (app != null) {
                val requestMessage = RequestMessage()
                requestMessage.endpoint = getConfigFromNetUrl()
                requestMessage.headers["Content-Type"] = "application/json"
                requestMessage.headers[ACCConstants.X_RPC_APP_VERSION] = "0.0.1"
                requestMessage.headers[ACCConstants.X_RPC_CLIENT_TYPE] = "2"
                requestMessage.headers[ACCConstants.X_RPC_PROJECT] = ACCConstants.getRPCProject()
                // The body is JSON with an app_info object and the plugin_list array.
                val map = mapOf(APP_INFO to buildAccRequestParams(Device.App.reportId),
                    PLUGIN_LIST to configPlugins)
                val body = JSONObject(map).toString()

                //添加ds
                requestMessage.headers[ACCConstants.DS] =
                    CryptoUtils.SaltSignNative(body, "")

                // 添加body
                requestMessage.setStringBody(body)
                requestMessage.method = HttpMethod.POST

                val accConfigRequest: BaseRequest<ACCConfigResult> = BaseRequest()
                accConfigRequest.requestMessage = requestMessage
                val baseUploader = BaseUploader.getInstance()

                // A null parse result becomes an empty ACCConfigResult, whose data the caller
                // checks for null.
                return baseUploader.syncPostInfo(
                    app,
                    accConfigRequest,
                    ACCConfigResultParser(),
                ) ?: ACCConfigResult()
            }
        }catch (e:Throwable){
            AccTrackManager.report("get_config_from_net_error",e,null,null)
        }
        return ACCConfigResult()
    }

    private fun setGetConfigTimer(callback: IACCConfigCallback?) {
        val message = Message.obtain()
        message.what = MSG_TIMER
        message.obj = callback
        // Waits max(queryTime, 600) seconds, converted by DataUtils.secondToMillis: 1200 waits
        // 1200 seconds, while 100 waits 600.
        if (queryTime > MIN_QUERY_TIME) {
            accConfigHandler.sendMessageDelayed(message, DataUtils.secondToMillis(queryTime))
        } else {
            accConfigHandler.sendMessageDelayed(message,
                DataUtils.secondToMillis(MIN_QUERY_TIME))
        }
    }

    /**
     * 构建Acc Api Params
     * @return Map<String, Any>
     */
    private fun buildAccRequestParams(reportId: String): Map<String, Any> {
        // Builds the app_info object: report id, local and corrected timestamps, device, app and
        // APM details.
        val map = mutableMapOf<String, Any>()
        map["ReportId"] = reportId
        map["LocalTimestamp"] = getLocalTimestamp()
        map["OccurTimestamp"] = CorrectSystemTime.getCorrectedSystemTime()

        // 添加Device Info
        map["DeviceInfo"] = DeviceInfo().getDeviceInfo(false)

        // 添加App Info
        map["AppInfo"] = AppInfo().getAppInfo()

        // 添加Apm Info
        val plugins = mutableMapOf<String, Map<String, String>>()
        // Plugins are keyed by NAME, so if two share a name the last one wins; with no apm, no
        // plugins are added.
        Astrolabe.apm?.allPlugins?.forEach {
            val pluginInfo = mapOf(
                "PluginName" to it.NAME,
                "PluginId" to it.ID.toString(),
                "PluginVersion" to it.VERSION
            )
            plugins[it.NAME] = pluginInfo
        }
        val apmInfo = mutableMapOf<String, Any>()
        apmInfo["SDKVersion"] = Astrolabe.sdkVersion
        if (plugins.isNotEmpty()) {
            // PluginsInfo is left out entirely when no plugins were found.
            apmInfo["PluginsInfo"] = plugins
        }
        map["APMInfo"] = apmInfo
        return map
    }

}
