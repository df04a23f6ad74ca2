/*
 * Checks that when the config answer comes after the init timeout, the host gets no init callback
 * and the late answer arrives only as a refresh.
 */
package com.landaren.astrolabe

import android.os.Looper
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.info.ACCConfigData
import java.time.Duration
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
class AccConfigTimeoutTest {

    @Test
    fun fetchSlowerThanTimeoutOnlyRefreshes() {
        val stub = StubServer().apply { accDelayMillis = 2000 }
        System.setProperty("landaren.host", stub.url)
        val callback = RecordingCallback()

        Astrolabe.init(RuntimeEnvironment.getApplication(), "abc_123", Astrolabe.AREA.OS, null, callback, 3000)

        val deadline = System.currentTimeMillis() + 10_000
        // Waits in real time until the request reaches the stub, so the fetch is under way before
        // the timeout is let run.
        while (stub.requests.none { it.startsWith("POST /acc/apm/get") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // Idles the main looper by 3 s of virtual time at once, reaching the 3000 ms timeout while
        // the stub still holds its answer for 2000 ms of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The late answer with query_interval 300 still reaches the host, with the area.
        assertEquals(ACCConfigData(300) to Astrolabe.AREA.OS, callback.refreshes.poll(10, TimeUnit.SECONDS))
        assertNull(callback.inits.poll())
        stub.stop()
    }
}
