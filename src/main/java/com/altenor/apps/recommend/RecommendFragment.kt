/*
 * Shows a recommended-video list loaded from a JSON feed, and turns a tapped entry into
 * navigation, a playlist load behind an interstitial ad, or a stream extraction. onCreateView
 * builds the view once, requests the feed, decodes and filters its entries and inserts ad markers
 * into mData. onItemClickListener chooses a path from the tapped FeedBean and sets currentUrl,
 * which getGuessData reads. Extraction results and playlist results both reach onGotItems, which
 * passes the list to the child-video screen in a Bundle.
 */
package com.altenor.apps.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.altenor.apps.apis.Apis
import com.altenor.apps.apis.DefaultHttpJsonManager
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.components.extroctor.RelatedStreamInfo
import com.altenor.apps.framework.base.BaseMainFragment
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.StatisticsNoShow
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.search.SearchResultAdapter
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.GotoUGCPlayerListener
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.GetDataByListIdAdListener
import com.altenor.apps.xuefeng.ListIdItemsListener
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.decrypt
import com.altenor.apps.xuefeng.decryptID
import com.altenor.chinesevideo.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendFragment : BaseMainFragment(), ListIdItemsListener,
    ListItemClickListener {

    /**
     * Adapter rows in display order: FeedBean entries mixed with "MERC" string ad markers.
     */
    lateinit var mItemList: RecyclerView
    lateinit var mAdapter: SearchResultAdapter
    lateinit var mData: ArrayList<Any>
    var mRootView: View? = null
    /**
     * Filtered feed entries without ad markers, used to find a tapped item's index for the player
     * fallback.
     */
    var selectedData: ArrayList<FeedBean>? = null
    /**
     * Set by each click before getGuessData runs, which reads it as the video to extract.
     */
    var currentUrl: String = ""
    /**
     * The running extraction subscription, kept so a newer request or onDestroy can dispose of it.
     */
    var currentWorker: ConsumerSingleObserver<StreamInfo>? = null
    /**
     * Language suffix of the feed path, without the package-specific folder prefix; used as the
     * root for relative child paths.
     */
    var mPath = ""

    init {
        // Touches the Global singleton at construction, before onCreateView reads
        // Global.countryCode.
        Global.instance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is cached, so a later onCreateView returns the same view without
        // requesting the feed again.
        if (mRootView == null) {

            mRootView = inflater.inflate(R.layout.fragment_recomment_list, null)
            mRootView!!.findViewById<TextView>(R.id.tv_title_name).text = getString(R.string.text_recommandList)
            mItemList = mRootView!!.findViewById<View>(R.id.items_list) as RecyclerView
            mAdapter =
                SearchResultAdapter(requireActivity(), ArrayList(), this)
            mItemList.layoutManager = LinearLayoutManager(context)
            mItemList.adapter = mAdapter
            mData = ArrayList()
            val pkgName = context?.packageName
            // For CN with one of three package names, the view is returned with an empty list and
            // no feed request is made.
            if (Global.countryCode == "CN" && pkgName != null && (pkgName == "com.altenor.yinshi" || pkgName == "com.tvprogram.linlitv" || pkgName == "com.altenor.chinesedrama")){
                return mRootView
            }

            val suffix = if (Global.instance().lang.contains("zh")) "Recommand" else "Recommand_EN"
            mPath = suffix
            val path = if ((pkgName == "com.altenor.chinesedrama") ) "ZhuiJu/$suffix" else suffix

            val callFeed = DefaultHttpJsonManager.getInstance("")!!.retrofit.create(Apis::class.java)
                .getFeed(path)
            callFeed.enqueue(object : Callback<YoutubeFeed> {
                override fun onResponse(call: Call<YoutubeFeed>, response: Response<YoutubeFeed>) {
                    mItemList.visibility = View.VISIBLE

                    if (response.raw().code ==200 && response.body() != null){
                        val feed: YoutubeFeed = response.body() as YoutubeFeed
                        // Iterates backward so removeAt(i) never shifts entries that are still to
                        // be visited.
                        for (i in feed.items.size -1 downTo 0){
                            val item = feed.items[i]
                            if (item is FeedBean){
                                // Any id whose length is not 11 and that lacks "&t=" is treated as
                                // encoded, and both id and title are decoded.
                                if (item.id.length != 11 && !item.id.contains("&t=")) {
                                    item.id = item.id.decryptID()
                                    item.title = item.title.decrypt()
                                }
                                if (Common.shouldShow(item.allowed, item.blocked) == false){
                                    feed.items.removeAt(i)
                                }
                            }
                        }

                        selectedData = feed.items as ArrayList<FeedBean>
                        mData.addAll(feed.items)
                        if (!ConfigEntity.isDisableAds) {
                            // Each insert shifts later rows, so positions count earlier markers:
                            // with 25 entries, markers go at 3, 10 and 20 (size 28), and 28 > 28
                            // fails, so no fourth marker.
                            if (mData.size > 3)mData.add(3,"MERC")
                            if (mData.size > 10)mData.add(10,"MERC")
                            if (mData.size > 20)mData.add(20,"MERC")
                            if (mData.size > 28)mData.add(28,"MERC")
                        }
                        mAdapter.setData(mData)
                    }else {
                        // A non-200 response or an empty body hides the list and logs the request
                        // URL.
                        mItemList.visibility = View.GONE
                        Common.logJsonError(
                            "Recom",
                            call.request().url.toUrl().toString()
                        )
                    }

                }

                override fun onFailure(call: Call<YoutubeFeed>, t: Throwable) {
                    mItemList.visibility = View.GONE
                    Common.logJsonError(
                        "Recom",
                        call.request().url.toUrl().toString()
                    )
                }

            })

        }

        return mRootView
    }

    fun getGuessData(){
        // Disposes any earlier extraction so only the latest click's result navigates.
        if (currentWorker != null) {
            DisposableHelper.dispose(currentWorker)
        }
        val worker = ExtractorHelper.getStreamInfo(
            0,
            currentUrl, false
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<StreamInfo> { info: StreamInfo ->
                val feeds: ArrayList<FeedBean> = ArrayList()
                val main = FeedBean()

                main.id = info.id
                main.title = info.name
                val shows = StatisticsNoShow()
                shows.viewCount = info.viewCount.toDouble()
                // Integer division gives whole minutes: a 125-second stream stores 2.0.
                shows.duration = (info.duration / 60).toDouble()
                main.statisticsNoShow = shows
                feeds.add(main)

                val relatedInfo = RelatedStreamInfo.getInfo(info)
                for (item in relatedInfo.relatedItems) {
                    val feedBean = FeedBean()
                    val url = item.url
                    // The id is taken from the text after the first "=", e.g. "...watch?v=abc"
                    // gives "abc".
                    val paths = url.split("=")

                    // Only StreamInfoItem entries are added; other related item types are skipped.
                    if (item is StreamInfoItem) {
                        feedBean.id = paths[1]
                        feedBean.title = item.name
                        feeds.add(feedBean)
                    }
                }

                // The tapped video comes first, then its related streams, and the list goes to the
                // child-video screen.
                onGotItems(feeds)
            }, Consumer { error: Throwable ->
                Toast.makeText(
                    context,
                    "video not available",
                    Toast.LENGTH_LONG
                ).show()
            })
        // The Disposable from subscribe is cast so it can be stored and disposed later.
        currentWorker = worker as ConsumerSingleObserver<StreamInfo>?
    }

    override fun onDestroy() {
        super.onDestroy()
        currentWorker?.dispose()
        currentWorker = null
    }

    override fun onFailedGotItems() {
        // Falls back to extracting currentUrl when a playlist load reports failure.
        getGuessData()
    }

    override fun onGotItems(result: ArrayList<FeedBean>) {
        // Resets the shared ad flag before leaving, so the next playlist load starts with adClosed
        // false.
        GetDataByListIdAdListener.adClosed = false
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        NavHostFragment.findNavController(this).navigate(R.id.action_rec_to_childvideo,bundle)
    }

    override fun onItemClickListener(position: Int) {
        val id = (mData[position] as FeedBean).id
        val index = selectedData?.indexOf(mData[position]) //if index null then has error

        val listID = (mData[position] as FeedBean).playlistId
        currentUrl = "https://www.youtube.com/watch?v=$id"
        val listName  =(mData[position] as FeedBean).title + "_" + listID
        val path = (mData[position] as FeedBean).childPath
        // Entries with a child path longer than 3 characters open a sub-list instead of playing.
        if (path != null && path.length > 3) {
            // A path starting with "/" is passed with an empty root; any other path is rooted at
            // mPath.
            val root = if(path.indexOf("/") == 0) "" else mPath
            val bundle = Bundle()
            bundle.putString("path", root)
            bundle.putSerializable("bean",(mData[position] as FeedBean))
            findNavController().navigate(R.id.action_rec_to_childvideo, bundle)
            return
        }
        //intent to play-list
        if (listID != null && listID != "12345678" && listID.length > 8) {
            val newlist = "$currentUrl&list=$listID"
            val aty = requireActivity()
            // Sets shared static state on GetDataByListIdAdListener; the listener created below
            // uses this fragment and activity once the ad is done.
            GetDataByListIdAdListener.regionDetect = true
            GetDataByListIdAdListener.listener = this
            GetDataByListIdAdListener.aty = aty

            Common.logEvent("playlistClicked", "listID", listName)
            // Because regionDetect was just set to true, this always replaces it with Global's
            // regionDetect value.
            if (GetDataByListIdAdListener.regionDetect) {
                GetDataByListIdAdListener.regionDetect = Global.instance().regionDetect
            }

            GetDataByListIdAdListener.selectedData = ArrayList()
            IronInterstitialUtils.instance.showInterstitialAd(
                GetDataByListIdAdListener(
                    newlist,
                    this
                )
            )

        } else {
            // Extraction runs only while quota remains and fewer than 2 extractions have failed;
            // otherwise the player opens from the filtered list.
            if (!Global.instance().reachedQuota && Global.instance().extractorFailedCount < 2) {
                getGuessData()
            } else if (selectedData != null) {
                IronInterstitialUtils.instance.showInterstitialAd(
                    GotoUGCPlayerListener(index!!, activity, selectedData!!)
                    )

            } else {
                Toast.makeText(getActivity(), "no data", Toast.LENGTH_LONG).show()

            }
        }


    }

    /**
     * Required by ListItemClickListener; list clicks do nothing on this screen.
     */
    override fun onListClickListener(position: Int) {

    }
}
