/*
 * Drives EnterActivity, the splash screen. Launching it loads the menu and remote config from the
 * servers named by Host's system properties. It also reads the stored Guess.json and History.json
 * lists into Global and takes the country from the default time zone. The main page is entered
 * either by a tap on llEnter, which also moves notification extras into Global.notifyBean, or by a
 * timer after ten seconds. The Global and DefaultHttpJsonManager singletons are cleared before
 * each test, and the time zone and country code after it, because all of them are process-wide.
 */
package com.altenor.apps.framework

import android.content.Intent
import android.view.View
import androidx.preference.PreferenceManager
import com.altenor.apps.apis.DefaultHttpJsonManager
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class EnterActivityTest {

    @Before
    fun settings() {
        Host.start()
        reset()
    }

    @After
    fun zone() {
        TimeZone.setDefault(null)
        Global.countryCode = ""
    }

    /**
     * Clears the cached singletons so the next launch builds them anew. The server test also calls
     * this between its two launches.
     */
    private fun reset() {
        Global.countryCode = ""
        Global.priv_instance = null
        DefaultHttpJsonManager.instance = null
        ConfigEntity.isDisableAds = false
    }

    /**
     * Settles after setup so that the splash's loading has finished before any assertion.
     */
    private fun launch(intent: Intent = Intent()) =
        Robolectric.buildActivity(EnterActivity::class.java, intent).setup().get().also { Host.settle() }

    /**
     * Makes count items with ids vid00000000, vid00000001 and so on, padded to eight digits. For
     * example, count 60 ends at vid00000059.
     */
    private fun feed(count: Int) = "{\"items\":[" +
        (0 until count).joinToString(",") { "{\"id\":\"vid%08d\",\"title\":\"t$it\"}".format(it) } + "]}"

    @Test
    fun splashLoadsMenuRemoteConfigAndStoredLists() {
        // The Shanghai time zone is what gives country code CN below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("Guess.json", feed(2)).putString("History.json", feed(60)).commit()

        launch()

        val global = Global.instance()
        assertEquals("CN", Global.countryCode)
        // "drama" is for Chinese readers only and "music" shows after 3 days of use
        assertEquals(listOf("home" to "首页", "movie" to "电影"), global.menuConfig!!.map { it.path to it.title })
        assertEquals(3, global.capFactor)
        assertTrue(global.hideYTLogo && global.regionDetect)
        assertEquals(2, global.guessULikes!!.size)
        // The 60 stored history items are cut to 50, and the first one, vid00000000, stays at the
        // front.
        assertEquals(50, global.histories!!.size)
        assertEquals("vid00000000", global.histories!![0].id)
    }

    @Test
    fun turkishLocaleKeepsItsLanguage() {
        val before = Locale.getDefault()
        // The old locale is restored in finally, so a failing launch cannot leave Turkish set for
        // other tests.
        Locale.setDefault(Locale("tr", "TR"))
        try {
            launch()
        } finally {
            Locale.setDefault(before)
        }
        assertEquals("tr", Global.instance().lang)
    }

    @Test
    fun menuFallsBackToBackupServersThenGivesUp() {
        // The current server becomes a missing path under the backup server. The menu request
        // fails there, the backup answers, and curServer switches to the backup.
        System.setProperty(Host.CUR_SERVER, System.getProperty(Host.BAK_SERVER) + "gone/")
        launch()
        assertEquals(System.getProperty(Host.BAK_SERVER), Global.instance().curServer)
        assertEquals(2, Global.instance().menuConfig!!.size)

        reset()
        // All three servers point at missing paths, so no menu is set and a toast beginning with
        // the connection failure text is shown.
        listOf(Host.CUR_SERVER, Host.BAK_SERVER, Host.THIRD_SERVER).forEach { System.setProperty(it, System.getProperty(it) + "gone/") }
        launch()
        assertNull(Global.instance().menuConfig)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("connect to server failed"))
    }

    @Test
    fun tapEntersMainPageWithNotificationExtras() {
        val activity = launch(Intent().putExtra("VideoId", "abcdefghijk").putExtra("Title", "news").putExtra("NewMarketUrl", "market://details?id=x"))

        activity.findViewById<View>(R.id.llEnter).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://main", started.dataString)
        // NewMarketUrl goes on to the main page as an extra, while VideoId and Title end up in
        // Global.notifyBean.
        assertEquals("market://details?id=x", started.getStringExtra("NewMarketUrl"))
        assertEquals("abcdefghijk", Global.instance().notifyBean!!.id)
        assertEquals("news", Global.instance().notifyBean!!.title)
        // the auto-enter is cancelled: no second start
        Host.settle(Duration.ofSeconds(11))
        // The eleven seconds pass the ten-second auto-enter, which the tap cancelled, so nothing
        // else starts.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun timerShowsEnterLabelThenEntersAfterTenSeconds() {
        val activity = launch()
        val label = activity.findViewById<View>(R.id.tv_enter)
        // At 7 seconds the enter label is visible, but the page has not yet been left.
        Host.settle(Duration.ofSeconds(7))
        assertEquals(View.VISIBLE, label.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Three more seconds reach 10 in all, when the main page starts on its own and no
        // notifyBean is set.
        Host.settle(Duration.ofSeconds(3))
        assertEquals("com.altenor.chinesevideoaltenor://main", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(Global.instance().notifyBean)
    }
}
