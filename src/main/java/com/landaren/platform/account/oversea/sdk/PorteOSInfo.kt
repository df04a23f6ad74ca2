package com.landaren.platform.account.oversea.sdk

import android.content.Context
import android.os.Build
import com.LandaDor.hkrpgoversea.BuildConfig
import com.landaren.platform.account.oversea.sdk.manager.PorteOsEnvironment
import java.util.UUID

/** What the account SDK knows of the app and the device; filled by PorteOSNonUI.init. */
object PorteOSInfo {
    private const val SP_DEVICE_ID = "device_id"

    lateinit var applicationContext: Context
    var product: LandaDorProducts? = null
    var env: PorteOsEnvironment = PorteOsEnvironment.PROD
    var appId: String = ""
    var gameBiz: String = ""

    /** The system property `landaren.host` when it is set, else the environment's A/B base URL. */
    val abTestUrl: String
        get() = System.getProperty("landaren.host") ?: env.abTestUrl

    /** A UUID made once and kept in the SDK's SharedPreferences. */
    val deviceID: String by lazy {
        val sp = applicationContext.getSharedPreferences(PorteOSConst.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
        sp.getString(SP_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString(SP_DEVICE_ID, it).apply()
        }
    }
    val sourceDeviceId: String
        get() = deviceID
    val deviceOs: String = Build.VERSION.RELEASE
    val deviceFP: String = Build.FINGERPRINT
    val deviceModel: String = Build.MODEL
    val deviceName: String = Build.DEVICE
    val appVersion: String = BuildConfig.VERSION_NAME
}
