/*
 * Covers the search screen, its next page and playlists, and the Home cards that lead to them, all
 * started from MainActivity's main deep link. cell and row find a Home entry by its MovieConfig
 * and scroll it into view, and tapCard clicks a card in the horizontal row inside that entry.
 * Results are read straight from the adapters: videos gives search ids with non-feed entries such
 * as "MERC" left in, childList keeps only feed ids, and startedIds reads the ugc deep link that a
 * video tap starts. Several tests append "/gone" to the newpipe.base system property so the
 * extractor path fails and the Data API path is taken.
 */
package com.altenor.apps.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.apis.Apis
import com.altenor.apps.apis.MovieConfig
import com.altenor.apps.apis.YouTubeHttpManager
import com.altenor.apps.apis.YouTubeUtilsDoSearchCallback
import com.altenor.apps.apis.YouTubeUtilsVideosCallback
import com.altenor.apps.framework.MainActivity
import com.altenor.apps.home.HorizListAdapter
import com.altenor.apps.home.MainListAdapter
import com.altenor.apps.model.FeedBean
import com.altenor.apps.xuefeng.GetDataByListIdAdListener
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import com.google.gson.Gson
import io.reactivex.Single
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.localization.ContentCountry
import retrofit2.Response
import stubs.server.Host

/**
 * Search, its pages and playlists, and the Home cards that lead to them, from the main page with
 * the stand-in server behind it.
 */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    @After
    fun country() {
        Global.countryCode = ""
    }

    @Before
    fun reset() {
        Host.reset()
        Global.countryCode = "US"
        // Each test starts with the interstitial not closed, since closing it is counted as an
        // extractor failure.
        GetDataByListIdAdListener.adClosed = false
        // the extractor keeps the country the application started with, which is an earlier test's
        NewPipe.init(NewPipe.getDownloader(), NewPipe.getPreferredLocalization(), ContentCountry("US"))
    }

    private fun launch(): MainActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://main"))
        // launch waits 1500 real milliseconds, longer than other settles, before a test reads the
        // Home list.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { Host.settle(realMillis = 1500) }
    }

    private fun nav(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    private fun search(keyword: String): MainActivity {
        val activity = launch()
        // Goes straight to the search destination with the keyword as its argument.
        nav(activity).navigate(R.id.nav_search, bundleOf("keyword" to keyword))
        Host.settle(realMillis = 1000)
        return activity
    }

    /** The Home cell whose entry matches, scrolled into view. */
    private fun cell(activity: FragmentActivity, match: (MovieConfig) -> Boolean): View {
        val list = activity.findViewById<RecyclerView>(R.id.fl_movie_home_container)
        // Position of the first MovieConfig entry that matches; its view holder is looked up only
        // after scrolling there.
        val index = (list.adapter as MainListAdapter).data.indexOfFirst { it is MovieConfig && match(it) }
        list.scrollToPosition(index)
        Host.settle(realMillis = 800)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun row(activity: FragmentActivity, match: (MovieConfig) -> Boolean): RecyclerView =
        cell(activity, match).findViewById(R.id.rcv_video_container)

    private fun tapCard(row: RecyclerView, id: String) {
        // Cards are matched by FeedBean id; every entry of the row is cast to FeedBean.
        val index = (row.adapter as HorizListAdapter).data.indexOfFirst { (it as FeedBean).id == id }
        row.scrollToPosition(index)
        Host.settle()
        row.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        Host.settle(realMillis = 1000)
    }

    private fun videos(activity: FragmentActivity) =
        (activity.findViewById<RecyclerView>(R.id.rv_items).adapter as SearchResultAdapter).data.map { if (it is FeedBean) it.id else it }

    private fun childList(activity: FragmentActivity) =
        (activity.findViewById<RecyclerView>(R.id.items_list).adapter as SearchResultAdapter).data.filterIsInstance<FeedBean>().map { it.id }

    private fun startedIds(activity: FragmentActivity): Pair<String, List<String>> {
        // A video tap starts the ugc deep link with the watch URL in "url" and the list to play in
        // "relatedList".
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://ugc", started.dataString)
        @Suppress("UNCHECKED_CAST")
        val list = started.getSerializableExtra("relatedList") as ArrayList<FeedBean>
        return started.getStringExtra("url")!! to list.map { it.id }
    }

    @Test
    fun searchCardThenTypedKeywordShowPlaylistsAndVideos() {
        val activity = launch()
        // Card sr0Xian0Wal in the Home row titled 热门推荐 opens a search rather than the player,
        // showing one video and the marker.
        tapCard(row(activity) { it.title == "热门推荐" }, "sr0Xian0Wal")
        assertEquals(R.id.nav_search, nav(activity).currentDestination!!.id)
        assertEquals(listOf("sr0Xian0Wal", "MERC"), videos(activity))

        // A new keyword plus the editor action runs a fresh search on the same screen.
        activity.findViewById<EditText>(R.id.et_title_input).apply {
            setText("sichuan")
            onEditorAction(3)
        }
        Host.settle(realMillis = 1000)
        // The sichuan query finds one playlist as well as the videos.
        val playlists = activity.findViewById<RecyclerView>(R.id.rv_playlist)
        assertEquals(1, playlists.adapter!!.itemCount)
        assertEquals(listOf("sr2Chengdu0", "MERC", "jk1MapoTofu"), videos(activity))

        // a video opens in the player with the videos of the list, the ad marker left out
        val list = activity.findViewById<RecyclerView>(R.id.rv_items)
        list.scrollToPosition(2)
        Host.settle()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("https://www.youtube.com/watch?v=jk1MapoTofu" to listOf("sr2Chengdu0", "jk1MapoTofu"), startedIds(activity))
    }

    @Test
    fun searchCellOpensAnEmptySearchThatAsksForAKeywordAndGoesBack() {
        val activity = launch()
        // Clicking the title of the Search cell opens search with no keyword.
        cell(activity) { it.type == "Search" }.findViewById<View>(R.id.itemTitleView).performClick()
        Host.settle()
        assertEquals(R.id.nav_search, nav(activity).currentDestination!!.id)

        // Pressing search with an empty box shows a toast and loads nothing.
        activity.findViewById<View>(R.id.tv_title_search).performClick()
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), videos(activity))

        // The back arrow returns to the Home destination.
        activity.findViewById<View>(R.id.iv_title_back).performClick()
        assertEquals(R.id.nav_movie_home, nav(activity).currentDestination!!.id)
    }

    @Test
    fun scrollingToTheBottomLoadsTheNextPageOnce() {
        val activity = search("cooking")
        assertEquals(listOf("jk2NoodleHx", "MERC", "jk0Dumpl1ng", "jk1MapoTofu"), videos(activity))
        val list = activity.findViewById<RecyclerView>(R.id.rv_items)
        // Scrolling far past the end reaches the bottom and loads the next page once, which adds
        // jk3Mooncake.
        list.scrollBy(0, 10000)
        Host.settle(realMillis = 1000)
        assertEquals(listOf("jk2NoodleHx", "MERC", "jk0Dumpl1ng", "jk1MapoTofu", "jk3Mooncake"), videos(activity))
        // the last page has no next one: further scrolls load nothing
        list.scrollBy(0, -10000)
        // Reaching the bottom a second time leaves the count at 5, so no further page was
        // requested.
        list.scrollBy(0, 10000)
        Host.settle(realMillis = 1000)
        assertEquals(5, videos(activity).size)
    }

    @Test
    fun failedExtractorSearchFallsBackToTheDataApi() {
        // With the extractor base broken, the results come from the Data API and one failure is
        // counted.
        System.setProperty("newpipe.base", System.getProperty("newpipe.base") + "/gone")
        val activity = search("travel")
        // the Data API's region filter (US) leaves the Guilin cruise in; no ad marker here
        assertEquals(listOf("sr2Chengdu0", "sr1Guilin0R", "sr0Xian0Wal", "sr3HuangSh0"), videos(activity))
        assertEquals(1, Global.instance().extractorFailedCount)
    }

    @Test
    fun playlistTappedBeforeTheFallbackLeavesItTheQuery() {
        val activity = search("northern")
        // The extractor base is broken only after the first search, so the playlist row for
        // "northern" is already on screen.
        System.setProperty("newpipe.base", System.getProperty("newpipe.base") + "/gone")
        activity.findViewById<EditText>(R.id.et_title_input).apply {
            setText("guilin")
            onEditorAction(3)
        }
        // The playlist is tapped before the guilin search has settled; the screen ends up with
        // that search's result, sr1Guilin0R, not the playlist's videos.
        activity.findViewById<RecyclerView>(R.id.rv_playlist).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Host.settle(realMillis = 1000)
        assertEquals(listOf("sr1Guilin0R"), videos(activity))
    }

    @Test
    fun searchedPlaylistOpensWithoutTheVideosBlockedInTheCountry() {
        // Country DE, with regionDetect switched on only after the search, so the check applies
        // when the playlist opens.
        Global.countryCode = "DE"
        val activity = search("northern")
        Global.instance().regionDetect = true
        val playlists = activity.findViewById<RecyclerView>(R.id.rv_playlist)
        playlists.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Host.settle(realMillis = 1000)
        // Northern Classics holds jk0Dumpl1ng, jk2NoodleHx (blocked in DE) and jk3Mooncake
        assertEquals("https://www.youtube.com/watch?v=jk0Dumpl1ng" to listOf("jk0Dumpl1ng", "jk3Mooncake"), startedIds(activity))
    }

    @Test
    fun searchedPlaylistOpensWholeOnceTheQuotaIsReached() {
        val activity = search("northern")
        Global.instance().regionDetect = true
        // With reachedQuota set, all three videos stay even though regionDetect is on.
        Global.instance().reachedQuota = true
        activity.findViewById<RecyclerView>(R.id.rv_playlist).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Host.settle(realMillis = 1000)
        assertEquals(listOf("jk0Dumpl1ng", "jk2NoodleHx", "jk3Mooncake"), startedIds(activity).second)
    }

    @Test
    fun dataApiSearchAndPlaylistResultsLeaveOutPrivateAndDeletedVideos() {
        // Both callbacks take a reference holder whose element is a weak reference to the
        // application.
        val app = Ref.ObjectRef<WeakReference<Context>>().apply { element = WeakReference(RuntimeEnvironment.getApplication()) }
        // Three items share one video id and differ only in title, two of them using the private
        // and deleted titles.
        val items = listOf("Private video", "Deleted video", "Mapo Tofu").joinToString(",") {
            "{\"id\":{\"videoId\":\"jk1MapoTofu\"},\"snippet\":{\"title\":\"$it\",\"resourceId\":{\"videoId\":\"jk1MapoTofu\"}}}"
        }
        // Gson parses the JSON into generic maps and lists, which are wrapped as a successful
        // Retrofit response.
        val body = Response.success(Gson().fromJson("{\"items\":[$items]}", Any::class.java))
        // The doSearch call only fills onResponse's argument; the test never executes it.
        val call = YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).doSearch(mapOf())
        // Each callback runs inside Single.create with its emitter, so blockingGet returns the
        // list it delivers.
        val search = Single.create<ArrayList<FeedBean>> { YouTubeUtilsDoSearchCallback(app, it).onResponse(call, body) }
        val playlist = Single.create<ArrayList<FeedBean>> { YouTubeUtilsVideosCallback(app, it).onResponse(call, body) }
        for (single in listOf(search, playlist)) {
            // Both paths keep only the "Mapo Tofu" item.
            assertEquals(listOf("Mapo Tofu"), single.blockingGet().map { it.title })
        }
    }

    @Test
    fun playlistCardOpensItsListByExtractorThenByDataApi() {
        val activity = launch()
        // Card jk1MapoTofu of the same row opens a playlist in the child list: sr2Chengdu0,
        // jk1MapoTofu, sr0Xian0Wal.
        tapCard(row(activity) { it.title == "热门推荐" }, "jk1MapoTofu")
        assertEquals(R.id.nav_child_video, nav(activity).currentDestination!!.id)
        assertEquals(listOf("sr2Chengdu0", "jk1MapoTofu", "sr0Xian0Wal"), childList(activity))

        // the closed interstitial counted as an extractor failure: the Data API serves the list now
        assertEquals(1, Global.instance().extractorFailedCount)
        // After the extractor base is broken, going back and tapping the same card again must give
        // the same three ids.
        System.setProperty("newpipe.base", System.getProperty("newpipe.base") + "/gone")
        activity.onBackPressedDispatcher.onBackPressed()
        Host.settle()
        tapCard(row(activity) { it.title == "热门推荐" }, "jk1MapoTofu")
        assertEquals(R.id.nav_child_video, nav(activity).currentDestination!!.id)
        assertEquals(listOf("sr2Chengdu0", "jk1MapoTofu", "sr0Xian0Wal"), childList(activity))
    }

    @Test
    fun guessCardOpensTheVideoWithItsRelatedOnes() {
        // A single stored guess, so the GussYouLike row has a card to tap.
        Global.instance().guessULikes = arrayListOf(FeedBean().apply { id = "jk0Dumpl1ng"; title = "dumplings" })
        val activity = launch()
        tapCard(row(activity) { it.type == "GussYouLike" }, "jk0Dumpl1ng")
        assertEquals(R.id.nav_child_video, nav(activity).currentDestination!!.id)
        // the video first, then its closest related one (two shared tags and the channel)
        assertEquals(listOf("jk0Dumpl1ng", "jk2NoodleHx"), childList(activity).take(2))
    }
}
