/*
 * Checks that starting the application sets up the NewPipe extractor. The downloader must be the
 * app's DownloaderImpl. The localization comes from the stored content language and country unless
 * Global.countryCode holds a country. A stream lookup through ExtractorHelper must then succeed.
 * The server is started once for the whole class, before any test runs.
 */
package com.altenor.apps

import android.preference.PreferenceManager
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.xuefeng.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.schabi.newpipe.extractor.NewPipe
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class AppExtendTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Host.start()
        }
    }

    @Test
    fun startSetsUpTheExtractorWithTheAppsDownloaderAndPreferences() {
        val app = RuntimeEnvironment.getApplication() as AppExtend
        // commit() rather than apply(), so both values are written before onCreate reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("content_language", "zh-TW").putString("content_country", "TW").commit()
        // With an empty country code, onCreate takes the stored content_country ("TW"). The code
        // is emptied again before the stream lookup so the country set for the second onCreate
        // does not remain.
        Global.countryCode = ""
        app.onCreate()
        assertTrue(NewPipe.getDownloader() is DownloaderImpl)
        assertEquals("zh", NewPipe.getPreferredLocalization().languageCode)
        assertEquals("TW", NewPipe.getPreferredContentCountry().countryCode)
        // a country found from the time zone wins over the stored one
        Global.countryCode = "SG"
        app.onCreate()
        assertEquals("SG", NewPipe.getPreferredContentCountry().countryCode)
        Global.countryCode = ""
        val info = ExtractorHelper.getStreamInfo(0, "https://www.youtube.com/watch?v=jk0Dumpl1ng", true).blockingGet()
        assertEquals("Pork and Chive Dumplings from Scratch", info.name)
    }
}
