/*
 * Starts MainActivity from its main deep link, switches to the Recommend tab of the bottom
 * navigation, and checks what RecommendFragment lists and where a tap on each row leads. A row is
 * tapped by scrolling the RecyclerView to its position and clicking the view holder, with
 * Host.settle after each step. The destination is read from the NavHostFragment's controller and
 * the shown fragment from its primary navigation fragment. Global.countryCode is set to US before
 * each test and cleared after it, and any RxJava error handler is reset after each test.
 */
package com.altenor.apps.recommend

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.framework.MainActivity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.playlist.cutom.CustomVideoListFragment
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class RecommendFragmentTest {

    @Before
    fun reset() {
        Host.reset()
        Global.countryCode = "US"
    }

    @After
    fun country() {
        Global.countryCode = ""
        // One test installs its own RxJava error handler; reset restores the default hooks for the
        // tests that follow.
        RxJavaPlugins.reset()
    }

    private lateinit var main: MainActivity

    private fun host() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * The fragment now shown in the nav host; the !! fails the test when there is none yet.
     */
    private fun current() = host().childFragmentManager.primaryNavigationFragment!!

    /** The app's start: the main page's deep link, then the Recommend tab of the bottom navigation. */
    private fun openTab(): RecommendFragment {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://main"))).setup().get()
        main.findViewById<View>(R.id.nav_recommend).performClick()
        Host.settle()
        return current() as RecommendFragment
    }

    /**
     * Feed items become their titles and other entries stay as they are, so an expected list can
     * mix titles with the marker string "MERC".
     */
    private fun titles(list: List<Any>) = list.map { (it as? FeedBean)?.title ?: it }

    private fun tap(position: Int) {
        val list = main.findViewById<RecyclerView>(R.id.items_list)
        // Scrolling first gives the position a laid-out view holder;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.scrollToPosition(position)
        Host.settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Host.settle()
    }

    @Test
    fun tabShowsTheFeedOfItsLanguageForTheCountryWithAdMarkers() {
        val tab = openTab()
        assertTrue(Host.texts(main).contains(main.getString(R.string.text_recommandList)))
        // the Mooncakes are for CN/TW/HK only; a marker goes in at 3
        assertEquals(listOf("Pork and Chive Dumplings from Scratch", "Chengdu by Night", "Sichuan Food Trail", "MERC",
            "Li River Cruise from Guilin to Yangshuo", "Sunrise on Huangshan"), titles(tab.mData))

        // Starts over in the same test, then changes country, language and ad setting before
        // opening the tab again.
        reset()
        Global.countryCode = "DE"
        Global.instance().lang = "zh_CN"
        ConfigEntity.isDisableAds = true
        // With DE, zh_CN and ads disabled, only three Chinese-titled items remain and no marker is
        // inserted.
        assertEquals(listOf("从头做韭菜猪肉饺子", "成都之夜", "黄山日出"), titles(openTab().mData))
    }

    @Test
    fun itemWithChildPathOpensTheChildList() {
        openTab()
        // Row 1, Chengdu by Night, has a child path, so the tap leads to the child video
        // destination.
        tap(1)
        assertEquals(R.id.nav_child_video, host().navController.currentDestination!!.id)
        Host.settle()
        val texts = Host.texts(main)
        assertTrue(texts.toString(), texts.containsAll(listOf("Chengdu by Night", "Mapo Tofu the Sichuan Way")))
    }

    @Test
    fun playlistLoadsItsVideosAfterTheInterstitial() {
        openTab()
        // Row 2, Sichuan Food Trail, is a playlist; its video ids arrive in the child list's
        // "result" argument.
        tap(2)
        assertEquals(R.id.nav_child_video, host().navController.currentDestination!!.id)
        val list = current().requireArguments().getSerializable("result") as ArrayList<*>
        assertEquals(listOf("sr2Chengdu0", "jk1MapoTofu", "sr0Xian0Wal"), list.map { (it as FeedBean).id })
        assertTrue(current() is CustomVideoListFragment)
    }

    @Test
    fun videoGivesItsRelatedListOrAfterExtractorFailuresThePlayer() {
        openTab()
        // Row 0 is a single video: the child list gets it first, with a duration of 10.0, followed
        // by its related videos.
        tap(0)
        val related = current().requireArguments().getSerializable("result") as ArrayList<*>
        assertEquals("jk0Dumpl1ng", (related[0] as FeedBean).id)
        assertEquals(10.0, (related[0] as FeedBean).statisticsNoShow!!.duration, 0.0)
        assertTrue(related.size > 1)

        // With extractorFailedCount at 2, row 4 (Li River Cruise, sr1Guilin0R, after the marker at
        // 3) starts the ytplayer deep link with the watch URL instead of opening a list.
        Global.instance().extractorFailedCount = 2
        main.onBackPressed()
        Host.settle()
        tap(4)
        val started = shadowOf(main).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://ytplayer", started.dataString)
        assertEquals("https://www.youtube.com/watch?v=sr1Guilin0R", started.getStringExtra("url"))
    }

    @Test
    fun leavingBeforeTheVideoLookupEndsDropsIt() {
        val errors = ArrayList<Throwable>()
        // Errors RxJava could not deliver are collected here; the test ends by asserting there
        // were none.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        openTab()
        // the lookup runs once the user has left the tab
        val gate = Host.holdIo()
        main.findViewById<RecyclerView>(R.id.items_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Switches to the collect tab while the lookup is still held.
        main.findViewById<View>(R.id.nav_collect).performClick()
        Host.settle()
        gate.countDown()
        Host.settle()
        assertEquals(R.id.nav_collect, host().navController.currentDestination!!.id)
        assertEquals(listOf<Throwable>(), errors)
    }
}
