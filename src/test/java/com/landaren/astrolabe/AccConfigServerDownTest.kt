/*
 * Checks that when the config server cannot be reached, init hands the host the stored config,
 * leaves it unchanged, sends no refresh and schedules the next poll at the 600-second minimum.
 */
package com.landaren.astrolabe

import android.content.Context
import android.os.SystemClock
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.info.ACCConfigData
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class AccConfigServerDownTest {

    @Test
    fun serverDownKeepsStoredConfigAndStillSetsTimer() {
        val stub = StubServer()
        // The stub's URL is taken before it stops, so every request goes to a dead port.
        System.setProperty("landaren.host", stub.url)
        stub.stop()
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("sp_acc_config_info", Context.MODE_PRIVATE)
        // commit writes before init runs, so the SDK finds the stored config on its first read.
        prefs.edit().putString("sp_acc_config_key", """{"query_interval":1200}""").commit()
        val callback = RecordingCallback()
        val start = SystemClock.uptimeMillis()

        Astrolabe.init(app, "abc_123", Astrolabe.AREA.CN, null, callback, 3000)

        assertEquals(ACCConfigData(1200), callback.inits.poll(10, TimeUnit.SECONDS))
        // the next task is the timer, at the 600 s minimum
        assertNull(callback.refreshes.poll(1, TimeUnit.SECONDS))
        assertEquals("""{"query_interval":1200}""", prefs.getString("sp_acc_config_key", null))
        // 600000 ms after start is the 600 s minimum, not the stored 1200 s.
        assertEquals(start + 600_000, shadowOf(accLooper()).nextScheduledTaskTime.toMillis())
    }
}
