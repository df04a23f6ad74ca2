/*
 * Checks LogConfig's chained setters: empty strings leave the defaults, other values are taken,
 * and values whose setters are not called keep their defaults.
 */
package com.landaren.astrolabe

import android.os.Environment
import com.landaren.astrolabe.log.milog.LogConfig
import com.landaren.astrolabe.log.milog.LogLevel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogConfigTest {

    @Test
    fun settersChainAndEmptyStringsKeepTheDefaults() {
        // Each setter returns the config, so the calls chain.
        val config = LogConfig().setLogDir("").setLogOsDir("/logs/os").setNamePrefix("").setPubKey("")
            .setMaxSingleFileSize(8).setMaxRetainDays(3).setLifeCycleId("")

        val storage = Environment.getExternalStorageDirectory().absolutePath + File.separator
        // The default log dir is astrolabeLogDir under external storage.
        assertEquals(storage + "astrolabeLogDir", config.getLogDir())
        assertEquals("/logs/os", config.getLogOsDir())
        // The empty prefix kept the default "log".
        assertEquals("log", config.getNamePrefix())
        // The pub key's default is itself empty, so the empty set changes nothing visible.
        assertEquals("", config.getPubKey())
        assertEquals(8, config.getMaxSingleFileSize())
        // 200 is the total size default, since no setter was called for it.
        assertEquals(200, config.getMaxTotalFileSize())
        assertEquals(3, config.getMaxRetainDays())
        assertEquals(LogLevel.kMLevelDebug, config.getLogLevel())

        // once set, an empty string does not clear the key
        assertEquals("k1", config.setPubKey("k1").setPubKey("").getPubKey())
    }
}
