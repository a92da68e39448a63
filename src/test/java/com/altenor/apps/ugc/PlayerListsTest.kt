/*
 * Drives the player screen through its list buttons and checks what each one opens: the list
 * picker, the author page and the comments page, plus the video a screen hands back. A test builds
 * the player from its deep link and clicks a view. It then reads the intent the activity's shadow
 * recorded and launches that intent as the activity the package manager resolves it to, settling
 * Host before the checks. Picked videos return to the player through handBack. Global.instance()
 * and the default preferences hold the shared lists, which tests seed before opening the player.
 */
package com.altenor.apps.ugc

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.author.AuthorActivity
import com.altenor.apps.comments.CommentsActivity
import com.altenor.apps.member.LoginActivity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.recommend.VideoListActivity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.md5
import com.altenor.chinesevideo.R
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.Host

/** The player's list buttons and the screens they open: list picker, author page, comments. */
@RunWith(RobolectricTestRunner::class)
class PlayerListsTest {

    /**
     * A getter, not a stored value, so each access reads the application Robolectric set up for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun reset() {
        Host.reset()
    }

    /**
     * The title is "t-" plus the id, the same shape feed writes, so lists built here compare by id
     * with lists parsed from preferences.
     */
    private fun bean(id: String) = FeedBean().also { it.id = id; it.title = "t-$id" }

    /**
     * Builds the JSON saved as Fav.json or sent to the server: feed("a", "b") gives
     * {"items":[{"id":"a","title":"t-a"},{"id":"b","title":"t-b"}]}, and no ids give {"items":[]}.
     */
    private fun feed(vararg ids: String) = "{\"items\":[" + ids.joinToString(",") { "{\"id\":\"$it\",\"title\":\"t-$it\"}" } + "]}"

    /** The player, opened by its deep link. */
    private fun player(id: String): UgcActivity {
        // The player takes its video from the url extra; an id such as "sr2Chengdu0&t=40" carries
        // a start time in the same string.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://ugc"))
            .putExtra("url", "https://www.youtube.com/watch?v=$id")
        // setup() takes the activity through create, start and resume, and Host.settle runs before
        // the caller gets it.
        return Robolectric.buildActivity(UgcActivity::class.java, intent).setup().get().also { Host.settle() }
    }

    /** An intent the app started, launched (a copy, as Android hands over) in the activity its deep link resolves to. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> launch(intent: Intent): T {
        // resolveActivity gives null when no activity matches the deep link, and the !! then fails
        // the test right here.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // The copy keeps the launched screen from changing the recorded intent, which the same
        // test may pass back as the request in handBack.
        return Robolectric.buildActivity(Class.forName(target) as Class<T>, Intent(intent)).setup().get()
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the
        // position must be on screen in the list's current layout.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Host.settle()
    }

    /**
     * The picked video handed back to the player with the request code it used. The sample media
     * lasts a second, so the first video has ended by now; its queued step to the next video is
     * dropped so that the pick is what plays.
     */
    private fun handBack(activity: UgcActivity, request: Intent, result: Intent) {
        // A null token removes every callback and message queued on the handler, not only the step
        // to the next video.
        activity.mHandler.removeCallbacksAndMessages(null)
        // receiveResult matches the request intent to the one the player started, so the player's
        // onActivityResult sees the request code it used.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
        Host.settle()
    }

    /**
     * Only the newest alert dialog is read, so each check must follow the click that should show
     * it.
     */
    private fun alert() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun listButtonsOpenTheirListsInThePicker() {
        // The second history entry carries a start time, so the ids sent to the picker are
        // compared as stored, suffix included.
        Global.instance().histories = arrayListOf(bean("jk1MapoTofu"), bean("sr2Chengdu0&t=40"))
        // The favourites button reads Fav.json, so the expected list for that button is
        // bean("sr3HuangSh0"), the only item in this saved feed.
        prefs.edit().putString("Fav.json", feed("sr3HuangSh0")).commit()
        val activity = player("jk0Dumpl1ng")
        val shadow = shadowOf(activity)

        // Buttons, titles and expected lists share an index: button i must open the picker titled
        // titles[i] and showing lists[i].
        val buttons = listOf(activity.binding.tvList1, activity.binding.tvHistorylist, activity.binding.tvFavlist, activity.binding.tvList3)
        val titles = listOf(R.string.text_relatedvideo, R.string.text_history, R.string.text_savedlist, R.string.text_recommandList)
        // The related and guess lists are read once the player has loaded; the !! fails the test
        // if either is still null.
        val lists = listOf(activity.recomStreamVideos!!, Global.instance().histories!!, listOf(bean("sr3HuangSh0")), Global.instance().guessULikes!!)
        // Declared outside the loop so the request from the last button, the recommended list, is
        // still at hand to launch afterwards.
        var request = shadow.nextStartedActivityForResult
        for (i in 0..3) {
            buttons[i].performClick()
            Host.settle()
            request = shadow.nextStartedActivityForResult
            // Request codes follow button order: 101 for related videos, 102 for history, 103 for
            // the saved list and 104 for the recommended list.
            assertEquals(101 + i, request.requestCode)
            assertEquals("com.altenor.chinesevideoaltenor://videolist", request.intent.dataString)
            assertEquals(activity.getString(titles[i]), request.intent.getStringExtra("PageTitle"))
            // The list travels as a Serializable ArrayList under relatedList; only the ids are
            // compared.
            val sent = request.intent.getSerializableExtra("relatedList") as ArrayList<*>
            assertEquals(lists[i].map { it.id }, sent.map { (it as FeedBean).id })
        }

        // the picker shows the list under its title, with a back button
        val picker = launch<VideoListActivity>(request.intent)
        Host.settle()
        // request is the fourth one here, so the picker shows the recommended-list title and one
        // row per guess.
        assertEquals(activity.getString(R.string.text_recommandList), picker.includBinding.tvTitleName.text.toString())
        assertEquals(lists[3].size, picker.findViewById<RecyclerView>(R.id.items_list).adapter!!.itemCount)
        // The top-right button stays hidden for this list; the saved-list picker shows it, as
        // theSavedListSyncsThroughLogin checks.
        assertEquals(View.GONE, picker.includBinding.ivTitleRight.visibility)
        picker.findViewById<View>(R.id.tv_title_back).performClick()
        assertTrue(picker.isFinishing)
    }

    @Test
    fun emptyListsShowTheirAlerts() {
        // Nothing is seeded, so both the history and the saved list are empty for this player.
        val activity = player("jk0Dumpl1ng")

        // The history alert is read without settling, while the saved-list alert is read only
        // after Host.settle.
        activity.binding.tvHistorylist.performClick()
        assertEquals(activity.getString(R.string.text_listisempty), alert())
        activity.binding.tvFavlist.performClick()
        Host.settle()
        assertEquals(activity.getString(R.string.text_favIsEmpty), alert())
        // null means neither empty list started the picker.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun thePickedVideoPlaysInThePlayerFromItsPositionAndTime() {
        // Three history entries, of which row 1 carries a start time of 40 seconds.
        Global.instance().histories = arrayListOf(bean("jk1MapoTofu"), bean("sr2Chengdu0&t=40"), bean("jk2NoodleHx"))
        val activity = player("jk0Dumpl1ng")
        activity.binding.tvHistorylist.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = launch<VideoListActivity>(request)
        Host.settle()

        // Tapping row 1 finishes the picker with a result instead of opening another screen.
        tapRow(picker.findViewById(R.id.items_list), 1)
        val shadowPicker = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, shadowPicker.resultCode)
        val result = shadowPicker.resultIntent
        // The id loses its "&t=40" part, which becomes the start time: 40 seconds × 1000 gives
        // POSITION 40_000 ms, next to the row index 1.
        assertEquals("sr2Chengdu0", result.getStringExtra("VideoId"))
        assertEquals(1, result.getIntExtra("position", -1))
        assertEquals(40_000, result.getIntExtra("POSITION", -1))
        assertTrue(picker.isFinishing)

        // The picker's result goes back to the player under the history request.
        handBack(activity, request, result)
        assertEquals("sr2Chengdu0", activity.currentInfo!!.id)
        assertEquals(1, activity.indexInRelated)
        // The player now plays within the three-entry history list, at index 1.
        assertEquals(3, activity.relatedVideos!!.size)
        // A position above zero shows that playback began in the picked video.
        assertTrue(activity.player!!.currentPosition > 0)
    }

    /** The app's own API as another device uses it. */
    private fun api(path: String, json: String) = OkHttpClient().newCall(
        Request.Builder().url(System.getProperty("ytapp.api.base") + path).post(json.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { it.body!!.string() }

    @Test
    fun theSavedListSyncsThroughLogin() {
        // Registers an account with its password sent as an md5 hash, then stores a server-side
        // saved list holding one video the device lacks.
        api("user", "{\"action\":\"reg\",\"email\":\"cy@example.com\",\"password\":\"${"secret3".md5()}\"}")
        api("favs?email=cy%40example.com", feed("sr1Guilin0R"))
        // The device's own saved list holds a different video, so a merge shows up as two rows.
        prefs.edit().putString("Fav.json", feed("jk0Dumpl1ng")).commit()
        val activity = player("jk1MapoTofu")
        activity.binding.tvFavlist.performClick()
        Host.settle()
        val picker = launch<VideoListActivity>(shadowOf(activity).nextStartedActivityForResult.intent)
        Host.settle()

        val sync = picker.includBinding.ivTitleRight
        assertEquals(View.VISIBLE, sync.visibility)
        // With no Email stored yet, the sync button first starts the login screen for a result.
        sync.performClick()
        val login = shadowOf(picker).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        // The login is completed by storing the account's Email before handing back RESULT_OK with
        // no data; the picker then syncs with that account.
        prefs.edit().putString("Email", "cy@example.com").commit()
        shadowOf(picker).receiveResult(login.intent, Activity.RESULT_OK, null)
        Host.settle()
        assertEquals(picker.getString(R.string.syncsuccess), alert())
        // Two rows: the local video plus the server's, and the server's video is also written into
        // Fav.json.
        assertEquals(2, picker.findViewById<RecyclerView>(R.id.items_list).adapter!!.itemCount)
        assertTrue(prefs.getString("Fav.json", "")!!.contains("sr1Guilin0R"))
    }

    @Test
    fun theAuthorPageShowsTheChannelAndItsPickedVideoPlays() {
        val activity = player("jk0Dumpl1ng")
        // The author name starts the author page for a result under request code 100, below the
        // list buttons' 101 to 104.
        activity.findViewById<View>(R.id.tv_author_name).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, request.requestCode)
        val author = launch<AuthorActivity>(request.intent)
        Host.settle()

        // Host.texts gathers the page's shown texts; the channel name, its subscriber count with
        // English grouping and a video title must all be among them.
        val texts = Host.texts(author)
        assertTrue(texts.toString(), texts.containsAll(listOf("Jade Kitchen", "128,400 subscribers", "Mapo Tofu the Sichuan Way")))
        val videos = author.findViewById<RecyclerView>(R.id.rcv_video_container)
        // Four channel videos are listed, and the loading animation is hidden once they are.
        assertEquals(4, videos.adapter!!.itemCount)
        assertEquals(View.GONE, author.binding.lottieAnimation.visibility)

        // Row 2 ends the author page with RESULT_OK, its position and that video's id.
        tapRow(videos, 2)
        val result = shadowOf(author).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(author).resultCode)
        assertEquals(2, result.getIntExtra("position", -1))
        val picked = result.getStringExtra("VideoId")
        // The player then plays that id at index 2.
        handBack(activity, request.intent, result)
        assertEquals(picked, activity.currentInfo!!.id)
        assertEquals(2, activity.indexInRelated)
    }

    @Test
    fun subscriberCountsFollowTheLanguageAndCountryAndHiddenOnesHide() {
        // Stores the content language through the framework preference manager, then opens the
        // channel's author page by its deep link.
        fun author(channel: String, language: String): AuthorActivity {
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.content_language_key), language).commit()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://author"))
                .putExtra("mUploaderUrl", "https://www.youtube.com/channel/$channel")
            return launch<AuthorActivity>(intent).also { Host.settle() }
        }
        // Reads the subscriber count view of an author page.
        val count = { a: AuthorActivity -> a.findViewById<TextView>(R.id.channel_subscriber_view) }
        // the country after "_" picks the grouping: Swiss German, not German ("128.400")
        assertEquals("128’400 subscribers", count(author("UCk7Zq3mT9pLw2Xr5Yc8Hn4A", "de_CH")).text.toString())
        // This channel hides its subscriber count, so the view is GONE.
        assertEquals(View.GONE, count(author("UCp2Rt6vB8nQs4Kd1Mf7Gx3E", "en")).visibility)
    }

    @Test
    fun commentsShowTheVideosTitleAndItsComments() {
        val activity = player("jk0Dumpl1ng")
        // The comments button starts a plain activity, not one for a result, so
        // nextStartedActivity is read.
        activity.binding.tvComments.performClick()
        val comments = launch<CommentsActivity>(shadowOf(activity).nextStartedActivity)
        Host.settle()

        assertEquals(View.GONE, comments.binding.lottieAnimation.visibility)
        val rows = comments.findViewById<LinearLayout>(R.id.ll_comments)
        assertEquals(3, rows.childCount)
        val texts = Host.texts(comments)
        // The first text is the video's title as the player loaded it; the next three are the
        // first comment's author, text and like count.
        assertEquals(activity.currentInfo!!.name, texts[0])
        assertEquals(listOf("Mei Lin", "The pleating trick at 4:10 finally made it click for me.", "312 likes"), texts.subList(1, 4))

        // a video with no comments says so
        val none = launch<CommentsActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://comment"))
                .putExtra("videoId", "jk2NoodleHx").putExtra("title", "Noodles")
        )
        // This video has no comments, so the page shows only the title from the intent and the
        // no-comments text.
        Host.settle()
        assertEquals(listOf("Noodles", comments.getString(R.string.no_comments)), Host.texts(none))
    }

    @Test
    fun theAuthorPageAndTheSavedListClosedWhileLoadingDropTheAnswer() {
        // Collects errors RxJava could not deliver, such as ones from streams whose screen is
        // gone; the test expects none.
        val errors = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // Work held by the gate waits for gate.countDown(), so both loads are still open when
        // their screens are destroyed.
        val gate = Host.holdIo()
        val author = Robolectric.buildActivity(AuthorActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://author"))
            .putExtra("mUploaderUrl", "https://www.youtube.com/channel/UCk7Zq3mT9pLw2Xr5Yc8Hn4A")).setup()
        // The author page is destroyed while its channel is still loading.
        author.pause().stop().destroy()
        // With an Email stored, the sync button syncs at once instead of opening login, and shows
        // a progress dialog.
        prefs.edit().putString("Email", "ed@example.com").commit()
        val picker = Robolectric.buildActivity(VideoListActivity::class.java, Intent().putExtra("relatedList", arrayListOf(bean("jk0Dumpl1ng")))
            .putExtra("PageTitle", app.getString(R.string.text_savedlist))).setup()
        picker.get().includBinding.ivTitleRight.performClick()
        picker.pause().stop().destroy()
        // Releases the held loads, so their answers arrive after both screens are gone.
        gate.countDown()
        Host.settle()
        // Reset before the asserts so the collecting handler is removed even if one of them fails.
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), errors)
        // The channel title stays empty because the destroyed page drops the late answer.
        assertEquals("", author.get().findViewById<TextView>(R.id.channel_title_view).text.toString())
        // The sync's progress dialog is still the latest dialog but no longer showing once the
        // picker is destroyed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() is ProgressDialog)
        assertFalse(picker.get().progressDialog!!.isShowing)
    }
}
