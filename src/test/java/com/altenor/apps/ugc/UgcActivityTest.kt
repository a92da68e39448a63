/*
 * Checks the player screen opened by its deep link: loading a video's info and stream, the related
 * list and what plays next, favourites, start times from the URL, failures, pausing,
 * notifications, subtitles, fullscreen and its buttons. Each test builds the activity through
 * open, which sets the url, related list and position extras and settles Host. The end of playback
 * is driven by handing the end-of-video message straight to the screen's handler.
 * Global.instance() and the default preferences carry the state the asserts read, such as guesses,
 * the failure count, history and favourites.
 */
package com.altenor.apps.ugc

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.model.FeedBean
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MergingMediaSource
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class UgcActivityTest {
    companion object {
        /**
         * Host is started once for the whole class, while reset still runs before every test.
         */
        @BeforeClass
        @JvmStatic
        fun server() {
            Host.start()
        }

        /**
         * The watch address prefix; a video id and any query parameters are appended to it.
         */
        const val WATCH = "https://www.youtube.com/watch?v="
    }

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun reset() {
        Host.reset()
    }

    /**
     * The title defaults to the id, so a bean made without a title shows its id.
     */
    private fun bean(id: String, title: String = id) = FeedBean().also { it.id = id; it.title = title }

    /** The deep link the app's lists send: watch URL, related list and the position in it. */
    private fun open(url: String, related: ArrayList<FeedBean>? = null, position: Int = 0): ActivityController<UgcActivity> {
        // url picks the video, relatedList the list it plays within, and position its index there;
        // position is always sent, 0 by default.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://ugc"))
        intent.putExtra("url", url)
        if (related != null) intent.putExtra("relatedList", related)
        intent.putExtra("position", position)
        return Robolectric.buildActivity(UgcActivity::class.java, intent).setup().also { Host.settle() }
    }

    /** The player listener's end-of-video message, handed to the screen's handler. */
    private fun ended(activity: UgcActivity) {
        // The message is built by hand rather than waiting for the media to end, so each call
        // moves exactly one step.
        activity.mHandler.handleMessage(Message.obtain().also { it.what = 16 })
        Host.settle()
    }

    private fun streamUrl(activity: UgcActivity) =
        activity.mediaSource!!.mediaItem.playbackProperties!!.uri.toString()

    @Test
    fun openingAVideoLoadsItsInfoAndPlaysItsStream() {
        // The first related entry has its own title, which the screen must show instead of the id.
        val activity = open(WATCH + "jk0Dumpl1ng", arrayListOf(bean("jk0Dumpl1ng", "Dumplings"), bean("jk1MapoTofu"))).get()

        assertEquals("jk0Dumpl1ng", activity.currentInfo!!.id)
        val texts = Host.texts(activity)
        assertTrue(texts.toString(), texts.contains("Dumplings"))
        assertTrue(texts.toString(), texts.contains(activity.currentInfo!!.uploaderName))
        assertEquals(activity.getString(R.string.comments), activity.binding.tvComments.text.toString())
        // The stream comes from the server's media path for the same id.
        assertTrue(streamUrl(activity).endsWith("/site/media/jk0Dumpl1ng.wav"))
        assertTrue(activity.player!!.playWhenReady)
        // Any state other than idle means the player was prepared with the stream.
        assertTrue(activity.player!!.playbackState != Player.STATE_IDLE)
        // curBean keeps the id and title of the related entry being played.
        assertEquals("jk0Dumpl1ng", activity.curBean!!.id)
        assertEquals("Dumplings", activity.curBean!!.title)
        // the related grid holds the list it was opened with
        val grid = activity.findViewById<RecyclerView>(R.id.rcv_relate_container)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun relatedItemsPlayNextFavouritesAndRecommendations() {
        val related = arrayListOf(bean("jk0Dumpl1ng"), bean("jk1MapoTofu"), bean("jk2NoodleHx"))
        val activity = open(WATCH + "jk0Dumpl1ng", related).get()

        // the recommended strip and its list come from the video's related items, saved as guesses
        val strip = activity.findViewById<android.widget.LinearLayout>(R.id.ll_recom_container)
        // The strip has one view per recommended video.
        assertTrue(strip.childCount > 0)
        assertEquals(strip.childCount, activity.recomStreamVideos!!.size)
        assertTrue(Global.instance().guessULikes!!.size > 1)

        // a tap on the related grid loads that video
        activity.onRItemClickListener(2, related[2])
        Host.settle()
        assertEquals("jk2NoodleHx", activity.currentInfo!!.id)

        // at the end of the last related video, playback wraps to the first one
        ended(activity)
        // From index 2 of three the next index wraps to 0; the following ends step to 1 and then
        // back to 2.
        assertEquals("jk0Dumpl1ng", activity.currentInfo!!.id)
        ended(activity)
        assertEquals("jk1MapoTofu", activity.currentInfo!!.id)
        ended(activity)
        assertEquals("jk2NoodleHx", activity.currentInfo!!.id)

        // favourite: a tap saves; a second asks, and Yes removes
        val addTo = activity.findViewById<TextView>(R.id.tv_add_to)
        // The first tap saves the current video, jk2NoodleHx, into Fav.json and switches the label
        // to the cancel text.
        addTo.performClick()
        Host.settle()
        assertEquals(activity.getString(R.string.text_favsuccess), ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.getString("Fav.json", "")!!.contains("jk2NoodleHx"))
        assertEquals(activity.getString(R.string.text_cancel), addTo.text.toString())
        addTo.performClick()
        // The second tap asks first; the dialog is the AppCompat one, so Yes is its positive
        // button.
        val dialog = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertFalse(prefs.getString("Fav.json", "")!!.contains("jk2NoodleHx"))
        assertEquals(activity.getString(R.string.text_AddTo), addTo.text.toString())
    }

    @Test
    fun twoFailuresSkipAheadAndTheThirdHandsOverToTheYouTubePlayer() {
        // Three ids the server cannot load, followed by one it can.
        val related = arrayListOf(bean("zzMissing00"), bean("zzMissing01"), bean("zzMissing02"), bean("jk1MapoTofu"))
        val controller = open(WATCH + "zzMissing00", related)
        val activity = controller.get()

        // Trace: index 0 fails (count 1) and skips to 1, which fails (count 2) and skips to 2. The
        // third failure leaves the count at 2 and hands index 2 to the ytplayer deep link,
        // finishing the player.
        assertEquals(2, Global.instance().extractorFailedCount)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://ytplayer", next.dataString)
        assertEquals(WATCH + "zzMissing02", next.getStringExtra("url"))
        assertEquals(2, next.getIntExtra("position", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startTimeFromTheUrlIsSoughtInMilliseconds() {
        // "t=90" is read as seconds: 90 × 1000 gives POSITION 90_000.
        val activity = open(WATCH + "jk1MapoTofu&t=90").get()

        assertEquals(90_000, activity.intent.getIntExtra("POSITION", 0))
        // sought after preparing (the sample's media is shorter, so the player stops at its end)
        assertTrue(activity.player!!.currentPosition > 0)
    }

    @Test
    fun startTimeWithAUnitAndTrailingParametersIsRead() {
        // "90s" loses its unit and "&feature=share" is cut off, which still gives 90_000 and
        // leaves the id as jk1MapoTofu.
        val activity = open(WATCH + "jk1MapoTofu&t=90s&feature=share").get()

        assertEquals(90_000, activity.intent.getIntExtra("POSITION", 0))
        assertEquals("jk1MapoTofu", activity.currentInfo!!.id)
    }

    @Test
    fun aNewIntentPlaysItsVideo() {
        val controller = open(WATCH + "jk0Dumpl1ng")

        // newIntent delivers the intent to the running activity, which must switch to the new url.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://ugc")).putExtra("url", WATCH + "jk1MapoTofu"))
        Host.settle()
        assertEquals("jk1MapoTofu", controller.get().currentInfo!!.id)
    }

    @Test
    fun backAndPauseSaveHistoryAndAPausedPlayerPostsTheReopenNotification() {
        val controller = open(WATCH + "jk1MapoTofu")
        val activity = controller.get()

        // Pausing writes the video into History.json.
        controller.pause()
        Host.settle()
        assertTrue(prefs.getString("History.json", "")!!.contains("jk1MapoTofu"))
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The reopen notification is not posted at pause, only after time has passed.
        assertTrue(shadowOf(manager).allNotifications.none { it.channelId == "open" })
        // Moving the clock two minutes ahead lets the delayed reopen notification post.
        Host.settle(Duration.ofMinutes(2))
        val reopen = shadowOf(manager).allNotifications.single { it.channelId == "open" }
        val target = shadowOf(reopen.contentIntent).savedIntent
        // Its content intent targets the app's open deep link with an idkey parameter.
        assertTrue(target.dataString!!.startsWith("com.altenor.chinesevideoaltenor://open?idkey="))

        // resumed more than an hour later: back to the main page
        prefs.edit().putLong("pauseTimeAt", System.currentTimeMillis() - 2 * 3600 * 1000L).commit()
        // pauseTimeAt was set 2 × 3600 × 1000 = 7,200,000 ms back, past the hour, so resuming
        // starts the main page.
        controller.resume()
        assertEquals("com.altenor.chinesevideoaltenor://main", shadowOf(activity).nextStartedActivity.dataString)

        // History is cleared so the save done by the back button can be seen on its own.
        prefs.edit().remove("History.json").commit()
        activity.playback_binding.ivBack.performClick()
        Host.settle()
        assertTrue(prefs.getString("History.json", "")!!.contains("jk1MapoTofu"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun subtitlesFullscreenAndTheScreensButtons() {
        val activity = open(WATCH + "jk0Dumpl1ng").get()

        // "no subtitle" plus the video's two; picking one merges it into the source
        val spinner = activity.findViewById<Spinner>(R.id.spSub)
        assertEquals(View.VISIBLE, spinner.visibility)
        // Three entries: the no-subtitle option at 0 and the video's two subtitles after it.
        assertEquals(3, spinner.adapter.count)
        assertEquals(activity.getString(R.string.option_nosubtitle), spinner.adapter.getItem(0).toString())
        // Position 2 maps to langList[2], so the spinner and langList share indexes.
        spinner.setSelection(2)
        Host.settle()
        assertEquals(activity.langList[2].langValue, Global.instance().lang)
        // The chosen subtitle is merged with the video into one MergingMediaSource.
        assertTrue(activity.mediaSource is MergingMediaSource)

        // fullscreen: the zoom button turns to landscape; back leaves fullscreen first
        activity.playback_binding.imageBtnZoom.performClick()
        assertTrue(activity.fullscreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // Back in fullscreen only leaves fullscreen and returns to portrait; the activity does not
        // finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertFalse(activity.fullscreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.isFinishing)

        val shadow = shadowOf(activity)
        // the related-videos button opens the recommended list
        activity.binding.tvList1.performClick()
        // The related-list button starts the picker for a result with code 101.
        val list = shadow.nextStartedActivityForResult
        assertEquals("com.altenor.chinesevideoaltenor://videolist", list.intent.dataString)
        assertEquals(101, list.requestCode)
        // the comments of this video
        activity.binding.tvComments.performClick()
        // Comments start as a plain activity carrying this video's id.
        val comments = shadow.nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://comment", comments.dataString)
        assertEquals("jk0Dumpl1ng", comments.getStringExtra("videoId"))
        // the player's share button shares the video's address
        activity.playback_binding.shareVideo.performClick()
        // Share starts a chooser; the shared intent sits in EXTRA_INTENT, and its text holds the
        // watch address.
        val share = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(WATCH + "jk0Dumpl1ng"))
        // the retry button reloads the video
        activity.findViewById<View>(R.id.error_button_retry).performClick()
        // The loading animation shows as soon as retry is tapped, before Host.settle finishes the
        // reload.
        assertNotNull(activity.findViewById<View>(R.id.lottieAnimation).takeIf { it.visibility == View.VISIBLE })
        Host.settle()
        assertEquals("jk0Dumpl1ng", activity.currentInfo!!.id)
    }

    @Test
    fun theGuessNotificationFollowsALoad() {
        val activity = open(WATCH + "jk0Dumpl1ng").get()
        // Two seconds of settling let the guess notification post after the load.
        Host.settle(Duration.ofSeconds(2))

        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Exactly one notification is on channel "111", and its intent names the first guess's id.
        val guess = shadowOf(manager).allNotifications.single { it.channelId == "111" }
        val target = shadowOf(guess.contentIntent).savedIntent
        assertEquals(Global.instance().guessULikes!![0].id, target.getStringExtra("VideoId"))
    }
}
