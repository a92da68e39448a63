/*
 * Drives the home page of MainActivity. Tabs come from the menu, and the first tab lists
 * MainListAdapter rows, each of which loads a feed into a HorizListAdapter. See all opens a
 * SearchResultAdapter list whose child items drill into further lists. Global.countryCode is set
 * per test because rows and videos are filtered by country. hold holds back or fails chosen JSON
 * requests by wrapping the client of DefaultHttpJsonManager, so a test can act while a load is
 * pending. Errors reaching RxJavaPlugins are collected in rxErrors.
 */
package com.altenor.apps.home

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.apis.DefaultHttpJsonManager
import com.altenor.apps.apis.MovieConfig
import com.altenor.apps.framework.MainActivity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.search.SearchResultAdapter
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.time.Duration
import java.util.concurrent.CountDownLatch
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Before
    fun reset() {
        Host.reset()
        Global.countryCode = "US"
        // Clears the latest-dialog record so that a dialog from an earlier test cannot satisfy the
        // checks.
        ShadowAlertDialog.reset()
    }

    @After
    fun country() {
        Global.countryCode = ""
        // Removes the error handler that rxErrors installed when this test instance was created.
        RxJavaPlugins.reset()
    }

    /** Errors that the app's Rx callbacks threw (they would crash a phone's app). */
    private val rxErrors = ArrayList<Throwable>().also { errors -> RxJavaPlugins.setErrorHandler { errors.add(it) } }

    /** Holds the app's JSON requests whose path has [part] until the returned gate opens, then sends or [fail]s them. */
    private fun hold(part: String, fail: Boolean = false): CountDownLatch {
        // A single countDown opens the gate and releases every request waiting on it.
        val gate = CountDownLatch(1)
        val manager = DefaultHttpJsonManager.getInstance("")!!
        // Builds on the manager's current OkHttpClient so its other settings stay. The interceptor
        // blocks the request's own thread, so only the test can open the gate.
        val client = (manager.retrofit.callFactory() as OkHttpClient).newBuilder().addInterceptor { chain ->
            if (chain.request().url.encodedPath.contains(part)) {
                gate.await()
                // The IOException is thrown only after the gate opens, so the app sees the failure
                // after the test has moved on.
                if (fail) throw IOException("offline")
            }
            chain.proceed(chain.request())
        }.build()
        // Requests made from now on use the holding client.
        manager.mRetrofit = manager.retrofit.newBuilder().callFactory(client).build()
        return gate
    }

    private fun launch(): MainActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://main"))
        // Settles after setup so the menu, tabs and first rows have loaded.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { Host.settle(realMillis = 1500) }
    }

    private fun rows(activity: FragmentActivity) = activity.findViewById<RecyclerView>(R.id.fl_movie_home_container)

    private fun row(activity: FragmentActivity, title: String): RecyclerView {
        val list = rows(activity)
        // Finds the row by its MovieConfig title, scrolls to it and settles so the RecyclerView
        // binds it. A row that is not laid out has no holder, and the !! then fails the test.
        val index = (list.adapter as MainListAdapter).data.indexOfFirst { it is MovieConfig && it.title == title }
        list.scrollToPosition(index)
        Host.settle(Duration.ofMillis(50), 800)
        val holder = list.findViewHolderForAdapterPosition(index)!!
        return holder.itemView.findViewById(R.id.rcv_video_container)
    }

    private fun navController(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    @Test
    fun tabsComeFromTheMenuWithServerFallback() {
        // The current server is made to fail, so the tabs must come from the backup server, which
        // also becomes curServer.
        System.setProperty(Host.CUR_SERVER, System.getProperty(Host.BAK_SERVER) + "gone/")
        val activity = launch()
        val tabs = activity.findViewById<SmartTabLayout>(R.id.stl_home_tab)
        assertEquals(listOf("首页", "电影"), (0 until 2).map { (tabs.getTabAt(it) as TextView).text.toString() })
        assertEquals(System.getProperty(Host.BAK_SERVER), Global.instance().curServer)
    }

    @Test
    fun firstTabRowsFollowTheCategoryRules() {
        // One history item and one guess are enough for the History and GussYouLike rows to
        // appear.
        Global.instance().histories = arrayListOf(FeedBean())
        Global.instance().guessULikes = arrayListOf(FeedBean())
        val list = rows(launch())
        val data = (list.adapter as MainListAdapter).data
        // search, recent, history, guesses, then the categories allowed here; an ad marker at 5
        assertEquals(listOf("Search", "Recent", "History", "GussYouLike", "Normal", "MERC", "Circle", "Big"),
            data.map { if (it is MovieConfig) it.type else it })
        // Index 7 is the Big row, whose category is the china travel path.
        assertEquals("/travel/china", (data[7] as MovieConfig).path)
        // a "Big" row gets big cells
        val big = (list.adapter as MainListAdapter).createViewHolder(list, (list.adapter as MainListAdapter).getItemViewType(7))
        // A holder created for that row's view type gives its inner list a HorizListAdapter with
        // cellType Big.
        assertEquals("Big", (big.itemView.findViewById<RecyclerView>(R.id.rcv_video_container).adapter as HorizListAdapter).cellType)
    }

    @Test
    fun rowShowsItsFeedFilteredWithCounts() {
        // Under DE the row's feed is filtered, and these four ids are what remains, in feed order.
        Global.countryCode = "DE"
        val row = row(launch(), "热门推荐")
        val items = (row.adapter as HorizListAdapter).data.map { (it as FeedBean).id }
        assertEquals(listOf("jk0Dumpl1ng", "sr2Chengdu0", "jk1MapoTofu", "sr0Xian0Wal"), items)
        val cell = row.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Pork and Chive Dumplings from Scratch", cell.findViewById<TextView>(R.id.itemTitleView).text)
        // Views are shown abbreviated, as in 254.3K, and the duration as minutes:seconds.
        assertEquals("254.3K", cell.findViewById<TextView>(R.id.iv_viewCount).text)
        assertEquals("10:12", cell.findViewById<TextView>(R.id.tv_duration).text)
    }

    @Test
    fun newerVersionAsksOnceAcrossTabs() {
        launch()
        val alert = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        assertEquals("A new version is available", shadowOf(alert).message)
        // Declining the alert still sets updateAlertShowed, so the second launch shows no alert.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.settle(realMillis = 0)
        assertTrue(Global.instance().updateAlertShowed)
        ShadowAlertDialog.reset()
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun seeAllAndChildListsDrillDownAndBack() {
        val activity = launch()
        val row = row(activity, "热门推荐")
        (row.parent as View).findViewById<View>(R.id.tv_see_all_movie_home).performClick()
        // See all on the row navigates to nav_child_video.
        Host.settle()
        assertEquals(R.id.nav_child_video, navController(activity).currentDestination!!.id)
        val list = activity.findViewById<RecyclerView>(R.id.items_list)
        // the child item opens its own list: feed home/chengdu
        val index = (list.adapter as com.altenor.apps.search.SearchResultAdapter).data.indexOfFirst { it is FeedBean && it.childPath == "chengdu" }
        // The item whose childPath is chengdu loads its own feed into the same list when tapped.
        list.scrollToPosition(index)
        Host.settle()
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        Host.settle(realMillis = 1000)
        val drilled = (list.adapter as com.altenor.apps.search.SearchResultAdapter).data.filterIsInstance<FeedBean>().map { it.id }
        assertEquals(listOf("sr2Chengdu0", "jk1MapoTofu"), drilled)
        // Back from the drilled list refills the same list with the parent's items instead of
        // leaving the page.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue((list.adapter as com.altenor.apps.search.SearchResultAdapter).data.any { it is FeedBean && it.childPath == "chengdu" })
        // a video of the parent list plays with the parent's videos
        Host.settle()
        // Position 0 of the parent list plays with all 5 of the parent's videos as relatedList.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("https://www.youtube.com/watch?v=jk0Dumpl1ng", started.getStringExtra("url"))
        assertEquals(0, started.getIntExtra("position", -1))
        assertEquals(5, (started.getSerializableExtra("relatedList") as ArrayList<*>).size)
        // A second back leaves the child page and returns to nav_movie_home.
        activity.onBackPressedDispatcher.onBackPressed()
        Host.settle()
        assertEquals(R.id.nav_movie_home, navController(activity).currentDestination!!.id)
    }

    @Test
    fun tappingAVideoCardOpensThePlayerAfterTheInterstitial() {
        val activity = launch()
        val row = row(activity, "热门推荐")
        // Card 1 of the row starts the ugc player with its URL, position 1 and the row's 5 videos.
        row.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        // no Play services on this host: the in-app player
        assertEquals("com.altenor.chinesevideoaltenor://ugc", started.dataString)
        assertEquals("https://www.youtube.com/watch?v=jk2NoodleHx", started.getStringExtra("url"))
        assertEquals(1, started.getIntExtra("position", -1))
        assertEquals(5, (started.getSerializableExtra("relatedList") as ArrayList<*>).size)
    }

    @Test
    fun backOnHomeAsksAgainOrShowsTheExitDialog() {
        val activity = launch()
        // The first back on home only shows a toast and does not finish the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // With a played video counted, the next back shows the exit dialog.
        Global.instance().NoOfPlayedVideo = 1
        activity.onBackPressedDispatcher.onBackPressed()
        val alert = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        assertEquals("Exit the app?", shadowOf(alert).title)
    }

    @Test
    fun failedFeedHidesItsRowAndSaysSo() {
        // the members' row is for Singapore only, and its feed is not on the server
        Global.countryCode = "SG"
        val list = rows(launch())
        val adapter = list.adapter as MainListAdapter
        // The vip row is bound by hand on a fresh holder, since it may lie off screen. Its feed
        // fails, so after settling the row is hidden and the no-data toast is shown.
        val index = adapter.data.indexOfFirst { it is MovieConfig && it.path == "vip" }
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(index))
        adapter.bindViewHolder(holder, index)
        Host.settle()
        assertEquals(View.GONE, holder.itemView.visibility)
        assertEquals("No feed data ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRowRecycledBeforeItsFeedArrivesKeepsTheNewRowsItems() {
        val list = rows(launch())
        val adapter = list.adapter as MainListAdapter
        val top = adapter.data.indexOfFirst { it is MovieConfig && it.title == "热门推荐" }
        val china = adapter.data.indexOfFirst { it is MovieConfig && it.path == "/travel/china" }
        // One holder is bound to china, then to top, then to china again. Top's load is still
        // pending when china is bound, and when that load arrives it must not replace china's
        // items.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(top))
        adapter.bindViewHolder(holder, china)
        Host.settle()
        // cateData is keyed by adapter position. Removing top's entry makes its next bind request
        // the feed again.
        adapter.cateData.remove(top)
        adapter.bindViewHolder(holder, top)
        adapter.bindViewHolder(holder, china)
        Host.settle()
        val shown = (holder.itemView.findViewById<RecyclerView>(R.id.rcv_video_container).adapter as HorizListAdapter).data
        assertEquals((adapter.cateData[china] as YoutubeFeed).items.map { it.id }, shown.map { (it as FeedBean).id })
        assertEquals(View.VISIBLE, holder.itemView.visibility)
    }

    @Test
    fun childListLeftWhileLoadingOrFilteredEmpty() {
        val activity = launch()
        (row(activity, "热门推荐").parent as View).findViewById<View>(R.id.tv_see_all_movie_home).performClick()
        Host.settle()
        val list = activity.findViewById<RecyclerView>(R.id.items_list)
        val adapter = list.adapter as SearchResultAdapter
        // A copy of the parent list, compared by equality after each back.
        val parent = ArrayList(adapter.data)
        val index = parent.indexOfFirst { it is FeedBean && it.childPath == "chengdu" }
        list.scrollToPosition(index)
        Host.settle()
        // back while the child list loads: the parent list stays as it was, whether the load then
        // arrives or fails (and a failure is told to nobody)
        fun leaveWhileLoading(fail: Boolean) {
            // Holds the chengdu request so that back is pressed while it is pending. Opening the
            // gate afterwards lets it finish or fail.
            val gate = hold("chengdu", fail)
            list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            Host.settle()
            activity.onBackPressedDispatcher.onBackPressed()
            gate.countDown()
            Host.settle()
            assertEquals(parent, adapter.data)
        }
        leaveWhileLoading(fail = false)
        // every video of the child list is blocked in this country: the list opens empty
        Global.countryCode = "KR"
        // Under KR every video of the child list is filtered out, so the list is emptied rather
        // than left showing the parent.
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        Host.settle()
        assertEquals(listOf<Any>(), adapter.data)
        activity.onBackPressedDispatcher.onBackPressed()
        Host.settle()
        // The failing run starts after the empty list has been left, so the parent list must also
        // be back at this point.
        leaveWhileLoading(fail = true)
        // Nothing reached RxJavaPlugins, so the failed load after leaving ended in no error thrown
        // from an Rx callback.
        assertEquals(listOf<Throwable>(), rxErrors)
    }
}
