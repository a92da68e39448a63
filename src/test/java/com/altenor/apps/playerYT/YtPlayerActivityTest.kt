/*
 * Opens YtPlayerActivity the way a video card does, through NavigationHelper, and then plays the
 * iframe's side itself. open marks the network available through the shadow ConnectivityManager
 * callbacks. It then finds the player's WebView in the view tree and calls the YouTubePlayerBridge
 * interface to report first the API and then the player as ready. Commands from the activity are
 * read back as the WebView's last loaded URL, a javascript:loadVideo call that carries the id and
 * the start seconds. The tests check the panel texts, the recommended strip, favourites and
 * history in preferences and Global, fullscreen handling and the lookup failure path.
 */
package com.altenor.apps.playerYT

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.NavigationHelper
import com.altenor.apps.xuefeng.Global
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import stubs.server.Host

/**
 * Robolectric runs no iframe: the host plays the page's part by calling the library's JavaScript
 * bridge (what the iframe reports) and reads the JavaScript the library hands the page.
 */
@RunWith(RobolectricTestRunner::class)
class YtPlayerActivityTest {

    /**
     * Both are set by open for the screen it returns, so tests use them only after calling open.
     */
    private lateinit var web: WebView
    private lateinit var page: YouTubePlayerBridge

    @Before
    fun reset() {
        Host.reset()
    }

    /**
     * A feed item with only an id and a title, the two fields these tests need.
     */
    private fun bean(id: String, title: String) = FeedBean().apply { this.id = id; this.title = title }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Opens the screen as a video card does, then lets the network and the iframe page come up. */
    private fun open(id: String, list: ArrayList<FeedBean>, position: Int = 0): YtPlayerActivity {
        // A plain Activity acts as the caller; the intent it starts is what the player screen is
        // built from.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigationHelper.openYTPlayerWithId(caller, id, list, position)
        val a = Robolectric.buildActivity(YtPlayerActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        Host.settle()
        // Each registered network callback gets onAvailable, as if a network had just come up.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        Host.settle()
        // Depth-first search from the decor view for the first WebView, visiting ViewGroup
        // children in order; it returns null when there is none, and the !! below then fails the
        // test.
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        web = find(a.window.decorView)!!
        page = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        // The API is reported ready before the player, the order the page reports them in.
        page.sendYouTubeIFrameAPIReady()
        page.sendReady()
        Host.settle()
        return a
    }

    /**
     * Commands reach the page as javascript: URLs, so the last loaded URL is the last command,
     * e.g. javascript:loadVideo('jk0Dumpl1ng',95.0).
     */
    private fun played() = shadowOf(web).lastLoadedUrl

    @Test
    fun opensVideoWithPanelFavouriteStateRecommendedStripAndStartPosition() {
        // A stored favourites list already holds the video, so the panel must open showing Cancel
        // rather than Add to.
        prefs().edit().putString("Fav.json", "{\"items\":[{\"id\":\"jk0Dumpl1ng\",\"title\":\"Dumplings\"}]}").commit()

        // The id carries a start time: "jk0Dumpl1ng&t=95" splits into the id jk0Dumpl1ng and 95
        // seconds, which reach loadVideo as 95.0.
        val a = open("jk0Dumpl1ng&t=95", arrayListOf(bean("jk0Dumpl1ng&t=95", "Dumplings"), bean("jk1MapoTofu", "Tofu")))

        assertEquals("javascript:loadVideo('jk0Dumpl1ng',95.0)", played())
        // the feed's title stays; the author comes from the stream info
        assertEquals("Dumplings", a.binding.tvVideoName.text.toString())
        assertEquals("Jade Kitchen", a.binding.tvAuthorName.text.toString())
        assertEquals("Cancel", a.binding.tvAddTo.text.toString())
        // Row titles of the recommended strip in order; they must match recomStreamVideos title
        // for title.
        val rows = (0 until a.binding.llRecomContainer.childCount).map {
            a.binding.llRecomContainer.getChildAt(it).findViewById<TextView>(com.altenor.chinesevideo.R.id.itemTitleView).text.toString()
        }
        assertEquals("Hand-Pulled Noodles at Home", rows[0])
        assertEquals(rows, a.recomStreamVideos!!.map { it.title })
        // with no guesses stored yet, every recommended video becomes one
        assertEquals(a.recomStreamVideos!!.map { it.id }.toSet(), Global.instance().guessULikes!!.map { it.id }.toSet())
        // The guesses are also written to preferences under "Guess.json".
        assertTrue(prefs().getString("Guess.json", "")!!.contains("jk2NoodleHx"))
    }

    @Test
    fun startTimeWithAUnitLetterIsRead() {
        // A unit letter is accepted: "95s" gives the same 95.0 as plain "95".
        open("jk0Dumpl1ng&t=95s", arrayListOf(bean("jk0Dumpl1ng", "Dumplings")))

        assertEquals("javascript:loadVideo('jk0Dumpl1ng',95.0)", played())
    }

    @Test
    fun tappingARecommendedVideoLoadsAndPlaysIt() {
        val a = open("jk0Dumpl1ng", arrayListOf(bean("jk0Dumpl1ng", "Dumplings")))

        // The strip's first row is jk2NoodleHx, the Hand-Pulled Noodles video.
        a.binding.llRecomContainer.getChildAt(0).performClick()
        Host.settle()

        assertEquals("javascript:loadVideo('jk2NoodleHx',0.0)", played())
        assertEquals("jk2NoodleHx", a.currentInfo!!.id)
        assertEquals("Hand-Pulled Noodles at Home", a.binding.tvVideoName.text.toString())
        // the strip now holds the new video's recommendations
        assertFalse(a.recomStreamVideos!!.any { it.id == "jk2NoodleHx" })
    }

    @Test
    fun nextButtonAndVideoEndMoveThroughTheListAndEndSavesHistory() {
        // Starts at index 1 of three, so the end of jk1MapoTofu leads to index 2, jk3Mooncake.
        val a = open("jk1MapoTofu", arrayListOf(bean("jk0Dumpl1ng", "Dumplings"), bean("jk1MapoTofu", "Tofu"), bean("jk3Mooncake", "Mooncakes")), 1)

        // When the page reports ENDED, the screen plays the next entry, NoOfPlayedVideo rises to 1
        // and the finished video heads the history.
        page.sendStateChange("ENDED")
        Host.settle()
        assertEquals("javascript:loadVideo('jk3Mooncake',0.0)", played())
        assertEquals("jk3Mooncake", a.curVideoId)
        assertEquals("Mooncakes", a.binding.tvVideoName.text.toString())
        assertEquals(1, prefs().getInt("NoOfPlayedVideo", 0))
        assertEquals("jk1MapoTofu", Global.instance().histories!![0].id)

        // from the last video the next one is the first
        a.playNextVideoButton.performClick()
        Host.settle()
        // Index 2 is the last, so the next one wraps to index 0.
        assertEquals("javascript:loadVideo('jk0Dumpl1ng',0.0)", played())
        assertEquals("Dumplings", a.binding.tvVideoName.text.toString())
        assertEquals("jk0Dumpl1ng", a.currentInfo!!.id)
    }

    @Test
    fun favouriteIsAddedAndRemovedAfterConfirming() {
        val a = open("jk0Dumpl1ng", arrayListOf(bean("jk0Dumpl1ng", "Dumplings")))
        assertEquals("Add to", a.binding.tvAddTo.text.toString())

        // Adding needs no confirmation: one click flips the label and writes the id into Fav.json.
        a.binding.tvAddTo.performClick()
        Host.settle()
        assertEquals("Cancel", a.binding.tvAddTo.text.toString())
        assertTrue(prefs().getString("Fav.json", "")!!.contains("jk0Dumpl1ng"))

        // Removing asks first; only the dialog's positive button takes the id out of Fav.json.
        a.binding.tvAddTo.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertEquals("Add to", a.binding.tvAddTo.text.toString())
        assertFalse(prefs().getString("Fav.json", "")!!.contains("jk0Dumpl1ng"))
    }

    @Test
    fun fullscreenMovesThePlayersViewAndBack() {
        val a = open("jk0Dumpl1ng", arrayListOf(bean("jk0Dumpl1ng", "Dumplings")))
        // The chrome client the screen set on the WebView; calling its show and hide methods
        // directly plays the page's side of entering and leaving fullscreen.
        val chrome: WebChromeClient = shadowOf(web).webChromeClient
        val fullView = View(a)

        // Entering fullscreen hides the normal player UI, puts the given view into
        // fullscreenViewContainer and requests sensor landscape.
        chrome.onShowCustomView(fullView) {}
        assertEquals(View.GONE, a.playerUiContainer.visibility)
        assertEquals(fullView, a.fullscreenViewContainer.getChildAt(0))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.requestedOrientation)

        // Leaving undoes all three: UI visible, container empty, orientation back to plain sensor.
        chrome.onHideCustomView()
        assertEquals(View.VISIBLE, a.playerUiContainer.visibility)
        assertEquals(0, a.fullscreenViewContainer.childCount)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.requestedOrientation)
    }

    @Test
    fun infoLoadFailureIsCountedAndHidesComments() {
        // The info lookup fails for this id; extractorFailedCount ends at 1 and the comments link
        // is hidden.
        val a = open("zz0Missing0", arrayListOf(bean("zz0Missing0", "Gone")))

        assertEquals(1, Global.instance().extractorFailedCount)
        assertEquals(View.GONE, a.binding.tvComments.visibility)
        // the player still gets the video
        assertEquals("javascript:loadVideo('zz0Missing0',0.0)", played())
    }
}
