/*
 * Checks the ad gates around the home screen. Tapping a Home card that opens a child list must
 * still reach that list whichever ad source is set. Both interstitial helpers must report showing
 * and then closed once each, and call back at once when ads are disabled. An ad row with no banner
 * must stay empty without stopping the rows after it. Tests launch the main activity from its deep
 * link with country code US and read the home list's adapter data, where "MERC" marks an ad row.
 */
package com.altenor.apps.xuefeng

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.apis.MovieConfig
import com.altenor.apps.framework.MainActivity
import com.altenor.apps.home.HorizListAdapter
import com.altenor.apps.home.MainListAdapter
import com.altenor.apps.model.FeedBean
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.Unity.UnityInterstitialUtils
import com.altenor.chinesevideo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun reset() {
        Host.reset()
        // Global.countryCode and ConfigEntity.isDisableAds are static, so they are set here and
        // put back after each test; otherwise they would carry into later tests.
        Global.countryCode = "US"
    }

    @After
    fun restore() {
        Global.countryCode = ""
        ConfigEntity.isDisableAds = false
    }

    private fun launch(): MainActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://main"))
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { Host.settle(realMillis = 1500) }
    }

    private fun home(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.fl_movie_home_container)

    /**
     * Records each callback in order, so a test can see that showing and closed each came once, in
     * that sequence.
     */
    private class Recorder : IronInterstitialUtils.InterAdsListener, UnityInterstitialUtils.InterAdsListener {
        val events = ArrayList<String>()
        override fun onShowing() { events.add("showing") }
        override fun onAdClosed() { events.add("closed") }
    }

    /** Taps the Home card that opens a child list, and tells where navigation went. */
    private fun tapChildCard(activity: MainActivity): Int {
        val list = home(activity)
        // The Home row whose MovieConfig path is "top"; if none exists, the index is -1 and the !!
        // below fails.
        val index = (list.adapter as MainListAdapter).data.indexOfFirst { it is MovieConfig && it.path == "top" }
        val row = list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<RecyclerView>(R.id.rcv_video_container)
        // The first card in that row with a childPath, the kind that navigates to a child list.
        val card = (row.adapter as HorizListAdapter).data.indexOfFirst { (it as FeedBean).childPath != null }
        row.findViewHolderForAdapterPosition(card)!!.itemView.performClick()
        Host.settle()
        // The nav host's current destination tells where the tap led.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.navController.currentDestination!!.id
    }

    @Test
    fun interstitialGateClosesOnceAfterShowingFromEitherSource() {
        val activity = launch()
        assertEquals(R.id.nav_child_video, tapChildCard(activity))

        activity.onBackPressedDispatcher.onBackPressed()
        Host.settle()
        // The second tap, made after back returned to Home, runs with the ad source switched to
        // unity.
        Global.instance().adSource = "unity"
        assertEquals(R.id.nav_child_video, tapChildCard(activity))

        val iron = Recorder()
        IronInterstitialUtils.instance.showInterstitialAd(iron)
        val unity = Recorder()
        UnityInterstitialUtils.instance.showInterstitialAd(unity, activity)
        // Both helpers' callbacks are checked only after settling.
        Host.settle()
        assertEquals(listOf("showing", "closed"), iron.events)
        assertEquals(listOf("showing", "closed"), unity.events)
    }

    @Test
    fun disabledAdsGoOnAtOnceAndListsCarryNoAdRows() {
        ConfigEntity.isDisableAds = true
        Global.instance().histories = arrayListOf(FeedBean())
        Global.instance().guessULikes = arrayListOf(FeedBean())
        val activity = launch()
        // No "MERC" ad rows are added when ads are disabled.
        assertFalse((home(activity).adapter as MainListAdapter).data.contains("MERC"))
        val iron = Recorder()
        IronInterstitialUtils.instance.showInterstitialAd(iron)
        val unity = Recorder()
        // Asserted without Host.settle, so with ads disabled both callbacks must run during the
        // show calls themselves.
        UnityInterstitialUtils.instance.showInterstitialAd(unity, activity)
        assertEquals(listOf("showing", "closed"), iron.events)
        assertEquals(listOf("showing", "closed"), unity.events)
    }

    @Test
    fun adRowWithNoBannerStaysEmptyAndTheListGoesOn() {
        // With history and guesses present, the home list puts its ad row at index 5.
        Global.instance().histories = arrayListOf(FeedBean())
        Global.instance().guessULikes = arrayListOf(FeedBean())
        val list = home(launch())
        val adapter = list.adapter as MainListAdapter
        assertEquals("MERC", adapter.data[5])
        // Row 5 is created and bound by hand, so its loading does not depend on scrolling.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(5))
        adapter.bindViewHolder(holder, 5)
        Host.settle()
        val ads = holder.itemView.findViewById<LinearLayout>(R.id.llAds)
        assertEquals(View.GONE, ads.visibility)
        assertEquals(0, ads.childCount)
        // the row after it still loads its feed
        val next = adapter.createViewHolder(list, adapter.getItemViewType(6))
        adapter.bindViewHolder(next, 6)
        Host.settle()
        val row = next.itemView.findViewById<RecyclerView>(R.id.rcv_video_container)
        // The row after the ad still loads its feed of two items.
        assertEquals(2, row.adapter!!.itemCount)
    }
}
