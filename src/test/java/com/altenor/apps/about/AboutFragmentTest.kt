/*
 * Drives the About tab of MainActivity under Robolectric. Each test opens the main page by its
 * deep link, taps About in the bottom navigation, then taps entries. It checks the intents they
 * start, the dialogs and toasts they show, or the preferences and cache they change. Activity
 * checking is switched on before each test, so an entry whose intent no installed app handles
 * starts nothing. install adds a fake app that handles one kind of intent per call. tap reports
 * the start its own click caused, or null.
 */
package com.altenor.apps.about

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.altenor.apps.framework.MainActivity
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun reset() {
        Host.reset()
        // as on a phone: starting what no app handles throws
        shadowOf(app).checkActivities(true)
    }

    /** Installs an app that handles [action] on [scheme] links (or on [type] content). */
    private fun install(name: String, action: String, scheme: String?, type: String? = null) {
        // The package and activity come from name, so each distinct name adds a separate handler,
        // and a repeated name does not add the activity twice.
        val component = ComponentName("example.$name", "example.$name.Main")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(component)
        // The DEFAULT category is added because implicit activity starts only match filters that
        // declare it.
        pm.addIntentFilterForActivity(component, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            scheme?.let { addDataScheme(it) }
            type?.let { addDataType(it) }
        })
    }

    /** The app's start: the main page's deep link, then the About tab of the bottom navigation. */
    private fun openTab() {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://main"))).setup().get()
        main.findViewById<View>(R.id.nav_about).performClick()
        Host.settle()
    }

    /**
     * Clicks the view with this id and takes the next started activity from the shadow, which
     * removes it, so each call sees only what its own click started, or null.
     */
    private fun tap(id: Int): Intent? {
        main.findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun aboutTabShowsTheVersionAndOpensEachEntry() {
        install("market", Intent.ACTION_VIEW, "market")
        install("browser", Intent.ACTION_VIEW, "https")
        install("mail", Intent.ACTION_SENDTO, "mailto")
        install("chat", Intent.ACTION_SEND, null, "text/plain")
        openTab()
        assertEquals("Version 1(1.0)", main.findViewById<TextView>(R.id.tv_version_code).text.toString())

        // With a market app installed, rate us opens the market link for this package rather than
        // the web store page that the fallback test expects.
        assertEquals("market://details?id=com.altenor.chinesevideo", tap(R.id.tv_rate_us_about)!!.dataString)
        assertEquals("market://search?q=pub:Sample Studio", tap(R.id.tv_relate_app)!!.dataString)
        val share = tap(R.id.tv_share_about)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("ChineseVideo:https://play.google.com/store/apps/details?id=com.altenor.chinesevideo", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("https://www.videoapps.example/PrivacyPolicy/PrivacyPolicy.html", tap(R.id.tv_policy_about)!!.dataString)
        val mail = tap(R.id.tv_send_feedback)!!
        assertEquals("mailto:", mail.dataString)
        assertEquals("feedback@videoapps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("Feedback ChineseVideo", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        main.findViewById<View>(R.id.tv_about_about).performClick()
        // The About dialog shows the about text, then the server taken from the Host.CUR_SERVER
        // property, then an "IS:" line that is expected to be empty here.
        assertEquals(main.getString(R.string.text_AboutUsMsg) + "\n" + System.getProperty(Host.CUR_SERVER) + "\nIS:",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun withNothingToOpenThemTheEntriesFallBack() {
        // Nothing but the app is installed, so every entry below must fall back.
        openTab()
        assertNull(tap(R.id.tv_rate_us_about))
        assertEquals("天啊，您没安装应用市场，连浏览器也没有，您买个手机干啥？", ShadowToast.getTextOfLatestToast())
        // Clears the toast record so the next assertion cannot match the previous toast.
        ShadowToast.reset()
        assertNull(tap(R.id.tv_policy_about))
        assertEquals("不可用 not available", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        assertNull(tap(R.id.tv_send_feedback))
        // Feedback with no mail app starts nothing and, unlike the other two entries, shows no
        // toast.
        assertEquals(0, ShadowToast.shownToastCount())

        // a browser but no market: rate us opens the store's web page
        install("browser", Intent.ACTION_VIEW, "https")
        // The tab is reused: installing a browser after openTab is enough, because the handler is
        // looked up when the entry is tapped.
        assertEquals("https://play.google.com/store/apps/details?id=com.altenor.chinesevideo", tap(R.id.tv_rate_us_about)!!.dataString)
    }

    @Test
    fun rateUsAndRelatedAppsAreHiddenWhileAdsShouldNotLoad() {
        // The flag is set before the tab opens. Only rate us and related apps are expected to
        // hide, while share stays visible.
        ConfigEntity.isDisableAds = true
        openTab()
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_rate_us_about).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_relate_app).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_share_about).visibility)
    }

    @Test
    fun versionTapClearsTheHttpCacheSetsTheQuotaAndShowsTheToken() {
        openTab()
        // A file beside the HTTP cache that must survive, showing that the version tap deletes
        // only MolinCache and not the whole cacheDir.
        val kept = File(app.cacheDir, "other").apply { writeText("x") }
        // the home tab's requests went through the app's HTTP cache
        assertTrue(File(app.cacheDir, "MolinCache").isDirectory)
        Global.instance().apply { adSource = "iron"; capFactor = 3; invalidUrls.add("https://bad.example/v") }

        main.findViewById<View>(R.id.tv_version_code).performClick()
        assertEquals("Rested", ShadowToast.getTextOfLatestToast())
        assertFalse(File(app.cacheDir, "MolinCache").exists())
        assertTrue(kept.exists())
        assertTrue(Global.instance().reachedQuota)

        // The dialog only appears after settling, so it opens later than the click and the
        // "Rested" toast.
        Host.settle(realMillis = 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("[https://bad.example/v]_iron\nCap:3", shadowOf(dialog).message.toString())
        // The dialog's view is an EditText filled with the Firebase messaging token, the same
        // value the test reads from FirebaseMessaging.
        assertEquals(FirebaseMessaging.getInstance().token.result, (shadowOf(dialog).view as EditText).text.toString())
        // The positive button closes the dialog once pending work has settled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.settle(realMillis = 0)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun featureIconRestartsTheFirstRunDateAndThePlayedCount() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Seeds an old first-run time and a play count so the test can see both reset. The new
        // FirstRunDate must be no earlier than the time read just before the click, so it is the
        // current time and not a fixed value.
        prefs.edit().putLong("FirstRunDate", 1000L).putInt("NoOfPlayedVideo", 7).commit()
        openTab()
        val before = System.currentTimeMillis()
        main.findViewById<View>(R.id.iv_feature).performClick()
        assertTrue(prefs.getLong("FirstRunDate", 0) >= before)
        assertEquals(0, prefs.getInt("NoOfPlayedVideo", -1))
    }
}
