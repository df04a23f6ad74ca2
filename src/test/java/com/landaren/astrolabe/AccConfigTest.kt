/*
 * Tests the ACC config flow against a local stub: the stored config reaches onInvokeInitConfig
 * first, the fetched one comes as a refresh, is saved and is polled again, and the request carries
 * the plugins and the app id. RecordingCallback queues each callback so tests can wait on them
 * across threads, and accLooper finds the SDK's looper thread by its name. Also checks how the RPC
 * project is cut from the app id.
 */
package com.landaren.astrolabe

import android.content.Context
import android.os.Looper
import com.landaren.astrolabe.core.APM
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.IPlugin
import com.landaren.astrolabe.core.acc.ACCConstants
import com.landaren.astrolabe.core.callback.IACCConfigCallback
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.info.ACCConfigData
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/** Records what the SDK hands to the host app's callback. */
class RecordingCallback : IACCConfigCallback {
    /**
     * Blocking queues, because the SDK calls back on its own threads; poll with a timeout waits
     * for them.
     */
    val inits = LinkedBlockingQueue<ACCConfigData>()
    val refreshes = LinkedBlockingQueue<Pair<ACCConfigData, Astrolabe.AREA>>()

    override fun onInvokeInitConfig(info: ACCConfigData) {
        inits.add(info)
    }

    override fun onInvokeRefreshConfig(info: ACCConfigData, area: Astrolabe.AREA) {
        refreshes.add(info to area)
    }
}

/**
 * first throws when no looper thread named ACCConfigManager has started yet.
 */
fun accLooper(): Looper = ShadowLooper.getAllLoopers().first { it.thread.name == "ACCConfigManager" }

@RunWith(RobolectricTestRunner::class)
class AccConfigTest {
    private val stub = StubServer()

    @Before
    fun pointAtStub() {
        // Every request the SDK makes goes to the stub through the landaren.host override.
        System.setProperty("landaren.host", stub.url)
    }

    @After
    fun stopStub() = stub.stop()

    @Test
    fun storedConfigFirstThenFetchedSavedAndPolled() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("sp_acc_config_info", Context.MODE_PRIVATE)
        prefs.edit().putString("sp_acc_config_key", """{"query_interval":1200}""").commit()
        val plugin = object : IPlugin {
            override val NAME = "CrashPlugin"
            override val ID = 7
            override val VERSION = "2.1"
        }
        val callback = RecordingCallback()

        Astrolabe.init(app, "abc_123", Astrolabe.AREA.OS, APM(listOf(plugin)), callback, 3000)

        assertEquals(ACCConfigData(1200), callback.inits.poll(10, TimeUnit.SECONDS))
        // The stub answers with query_interval 300, which is saved in place of 1200 and passed
        // along with the area.
        assertEquals(ACCConfigData(300) to Astrolabe.AREA.OS, callback.refreshes.poll(10, TimeUnit.SECONDS))
        assertEquals("""{"query_interval":300}""", prefs.getString("sp_acc_config_key", null))
        val request = stub.requests.first { it.startsWith("POST /acc/apm/get") }
        // Plugins are keyed by name, and the id 7 is sent as the string "7".
        assertTrue(request, request.contains(""""PluginsInfo":{"CrashPlugin":{"PluginName":"CrashPlugin","PluginId":"7","PluginVersion":"2.1"}}"""))
        assertTrue(request, request.contains(""""AppId":"abc_123""""))

        // query_interval 300 is raised to the 600 s minimum
        shadowOf(accLooper()).idleFor(Duration.ofSeconds(599))
        // At 599 s no poll has run yet; one more second reaches 600 and it fires.
        assertNull(callback.refreshes.poll(1, TimeUnit.SECONDS))
        shadowOf(accLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(ACCConfigData(300) to Astrolabe.AREA.OS, callback.refreshes.poll(10, TimeUnit.SECONDS))
        // Polling only refreshes; the init callback ran just once.
        assertNull(callback.inits.poll())
    }

    @Test
    fun rpcProjectIsTheAppIdBeforeTheFirstUnderscore() {
        Params.App.appId = "abc_123"
        // Examples: abc_123 gives abc, while an empty id or one starting with "_" gives the
        // default apm.
        assertEquals("abc", ACCConstants.getRPCProject())
        Params.App.appId = ""
        assertEquals("apm", ACCConstants.getRPCProject())
        Params.App.appId = "_123"
        assertEquals("apm", ACCConstants.getRPCProject())
    }
}
