/*
 * Drives MainActivity by its main deep link and checks how it handles intent extras and Global
 * state. A NewMarketUrl extra shows an update alert only while Global.updateAlertShowed is unset,
 * and accepting the alert sets it. A notification video starts a player, whether it comes from
 * Global.notifyBean at creation or from VideoId and Title extras on a new intent. The ytplayer
 * deep link is used while Global.ytPayerEnabled holds, and the ugc one after it is turned off.
 */
package com.altenor.apps.framework

import android.content.Intent
import android.net.Uri
import com.altenor.apps.model.NotifyBean
import com.altenor.apps.xuefeng.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun reset() {
        Host.reset()
        Global.countryCode = ""
    }

    private fun main() = Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://main"))

    @Test
    fun updateUrlShowsTheAlertOnceAndOpensIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, main().putExtra("NewMarketUrl", "https://example.org/app")).setup().get()
        val alert = ShadowDialog.getShownDialogs().first() as android.app.AlertDialog
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The button's effect runs later, so the test settles before reading the started activity.
        Host.settle(realMillis = 0)
        assertEquals("https://example.org/app", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(Global.instance().updateAlertShowed)

        ShadowDialog.reset()
        // A second launch with the same extra shows no dialog, because updateAlertShowed is still
        // set in Global.
        Robolectric.buildActivity(MainActivity::class.java, main().putExtra("NewMarketUrl", "https://example.org/app")).setup()
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun notificationVideoOpensInThePlayerTheRulePicks() {
        Global.instance().notifyBean = NotifyBean().apply { id = "jk0Dumpl1ng"; title = "dumplings" }
        val controller = Robolectric.buildActivity(MainActivity::class.java, main()).setup()
        // the YouTube player is enabled until a Play services check says otherwise
        var started = shadowOf(controller.get()).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://ytplayer", started.dataString)
        assertEquals("https://www.youtube.com/watch?v=jk0Dumpl1ng", started.getStringExtra("url"))

        // notifyBean is cleared so the next start comes only from the new intent's extras.
        Global.instance().notifyBean = null
        Global.instance().ytPayerEnabled = false
        // CLEAR_TOP with SINGLE_TOP hands the intent to the running activity through newIntent, as
        // a notification tap on an open app would.
        controller.newIntent(main().putExtra("VideoId", "sr0Xian0Wal").putExtra("Title", "xian")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        started = shadowOf(controller.get()).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://ugc", started.dataString)
        assertEquals("https://www.youtube.com/watch?v=sr0Xian0Wal", started.getStringExtra("url"))
        // The ugc player gets position 0 for a single notified video.
        assertEquals(0, started.getIntExtra("position", -1))
    }
}
