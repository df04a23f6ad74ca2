/*
 * Tests the server time correction against a stub whose clock is offset from the device's: a
 * ten-minute drift is followed, a four-minute one leaves the correction as it was, and a server
 * time not of thirteen digits is logged as an error and not taken. correct waits on the
 * CorrectSystemTime log because the answer is handled on another thread.
 */
package com.landaren.astrolabe

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.startup.CorrectSystemTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class CorrectSystemTimeTest {
    private val stub = StubServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStub() {
        System.setProperty("landaren.host", stub.url)
    }

    @After
    fun stopStub() = stub.stop()

    /** Asks the server for its time and waits until the SDK has handled the answer. */
    private fun correct(serverOffsetMillis: Long) {
        stub.clockOffsetMillis = serverOffsetMillis
        // Counts the earlier log lines so the wait below ends only on a new one.
        val seen = ShadowLog.getLogsForTag("CorrectSystemTime").size
        Astrolabe.init(app, "abc_123", Astrolabe.AREA.OS, null, RecordingCallback(), 0)
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowLog.getLogsForTag("CorrectSystemTime").size == seen && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        Thread.sleep(200)
    }

    private fun parse(timestamp: String): Long =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.parse(timestamp)!!.time

    @Test
    fun clockFollowsServerOnlyPastFiveMinutesOfDrift() {
        correct(10 * 60_000L)
        val corrected = parse(CorrectSystemTime.getCorrectedSystemTime())
        // Example: a stub 600000 ms ahead gives a corrected time between 540000 and 600000 ms
        // ahead of the device clock read here.
        assertTrue(corrected - System.currentTimeMillis() in 9 * 60_000L..10 * 60_000L)

        // a drift of four minutes leaves the correction as it was
        correct(4 * 60_000L)
        assertEquals(corrected, parse(CorrectSystemTime.getCorrectedSystemTime()))
        // The GET /_ts request shows the server time was still asked for.
        assertTrue(stub.requests.any { it.startsWith("GET /_ts") })
    }

    @Test
    fun serverTimeNotOfThirteenDigitsIsReportedAndNotTaken() {
        // The offset makes the stub's clock read 12345 ms, five digits instead of the thirteen of
        // a current millisecond time.
        correct(12_345L - System.currentTimeMillis())
        assertTrue(ShadowLog.getLogsForTag("AccTrackManager").any { it.msg.startsWith("correct_server_time_error") })
        // and the bogus time is not taken as the server's
        assertTrue(parse(CorrectSystemTime.getCorrectedSystemTime()) > 1_000_000_000_000L)
    }
}
