/*
 * Feeds a horizontal RecyclerView of FeedBean cards and turns a tap on a card into one of several
 * navigation routes. Binding fills the thumbnail, title, score, view count and duration of each
 * bean. The click handler stores the tapped bean in SelectedBean, then picks a route from its
 * playlist id, search flag, child path, the adapter's cellType and the global extractor failure
 * count. The adapter is also the ListIdItemsListener for playlist loads: onGotItems navigates to
 * the child video screen with the loaded list, and onFailedGotItems falls back to getGuessData.
 * The one running stream lookup is held in currentWorker, which is disposed before a new lookup
 * starts and when the adapter is detached.
 */
package com.altenor.apps.home

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.altenor.apps.AppExtend
import com.altenor.apps.apis.YouTubeUtilsVideosSubscribe
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.components.extroctor.RelatedStreamInfo
import com.altenor.apps.components.util.Localization
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.StatisticsNoShow
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.GotoUGCPlayerListener
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.GetDataByListIdAdListener
import com.altenor.apps.xuefeng.ListIdItemsListener
import com.altenor.apps.xuefeng.Unity.UnityInterstitialUtils
import com.altenor.chinesevideo.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.internal.Ref
import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/**
 * data is the adapter's backing list and setData changes it in place. A null mParent makes every
 * tap do nothing. mPath is the base path passed to the child video screen. cellType picks the card
 * layout and can select the related-video route.
 */
class HorizListAdapter(val activity: Activity, val data: ArrayList<Any>, val mParent: Fragment?, var mPath:String,var cellType:String) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ListIdItemsListener {

    /**
     * Holds only the observer started by getGuessData, so that lookup can be cancelled when it is
     * replaced or when the adapter is detached.
     */
    var currentWorker: ConsumerSingleObserver<*>? = null
    /**
     * View-type codes from getItemViewType; onCreateViewHolder does not branch on them, so every
     * row gets a DetailHolder.
     */
    var TYPE_ITEM = 1
    val TYPE_AD = 2


    /**
     * Looks up the card's views once per inflated layout, so each layout used in
     * onCreateViewHolder must contain all of these ids. The loading animation is set here and only
     * started on click.
     */
    inner class DetailHolder : RecyclerView.ViewHolder {
        val picture : ImageView
        val title :TextView
        val lottieAnimation: LottieAnimationView
        var tvViewCount : TextView
        var tv_point : TextView
        var tv_duration : TextView
        constructor(itemView: View) : super(itemView) {
            picture = itemView.findViewById(R.id.itemThumbnailView)
            title = itemView.findViewById(R.id.itemTitleView)
            lottieAnimation = itemView.findViewById(R.id.lottieAnimation)
            lottieAnimation.setAnimation(R.raw.loading)
            tvViewCount = itemView.findViewById(R.id.iv_viewCount)
            tv_point = itemView.findViewById(R.id.iv_point)
            tv_duration = itemView.findViewById(R.id.tv_duration)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every FeedBean is TYPE_ITEM and any other object is TYPE_AD.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position] is FeedBean)
            TYPE_ITEM
        else
            TYPE_AD
    }

    /**
     * Only FeedBean rows are bound and given a click handler; rows of any other type are left as
     * they were inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        if (item is FeedBean) {
            val detailHolder = holder as DetailHolder
            val id = item.id
            // Only ids that are exactly 11 characters or contain "t=" get a thumbnail. Any other
            // id logs and clears the recycled holder's picture.
            if (!TextUtils.isEmpty(id) && (id.length == 11 || id.contains("t=")))
                // skipMemoryCache(true) with disk caching means that a rebound card reloads its
                // image from the disk cache rather than from memory.
                Glide.with(activity).load(item.imgurl).dontAnimate().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(detailHolder.picture)
            else {
                Glide.with(activity).clear(detailHolder.picture)
                Log.i("item id", "length not 11")
            }
            detailHolder.title.text = item.title

            // Holders are recycled and a previous bind may have hidden the score, so it is shown
            // again before the checks below.
            detailHolder.tv_point.visibility = View.VISIBLE
            if(item.statisticsNoShow != null) {
                detailHolder.tvViewCount.visibility = View.VISIBLE

                // Scores under 3 hide the score view; a score of 75 is shown as "7.5".
                if(item.statisticsNoShow?.score!! < 3){
                    detailHolder.tv_point.visibility = View.GONE
                }else{
                    val point = item.statisticsNoShow?.score!! * 0.1
                    detailHolder.tv_point.text = "%.1f".format(point)
                }

                // The stored duration is in minutes and is turned back into seconds for display,
                // so a value of 2.0 is shown as 2 minutes.
                detailHolder.tvViewCount.text = Localization.shortCount(AppExtend.context,item.statisticsNoShow?.viewCount!!.toLong())
                detailHolder.tv_duration.text = Localization.getDurationString((item.statisticsNoShow?.duration!! * 60).toLong())
            }else{
                detailHolder.tvViewCount.visibility = View.GONE
                detailHolder.tv_point.visibility = View.GONE
            }


            holder.itemView.setOnClickListener {
                if (mParent != null) {

                    // Stored before any route runs, because getGuessData reads its url and
                    // onGotItems may put it at the head of the result list.
                    SelectedBean = item
                    detailHolder.lottieAnimation.visibility = View.VISIBLE
                    detailHolder.lottieAnimation.playAnimation()
                    // The loading animation is hidden after 5 seconds whichever route is taken and
                    // whether or not that route finishes.
                    val myTimer = Handler()
                    myTimer.postDelayed({
                        detailHolder.lottieAnimation.cancelAnimation()
                        detailHolder.lottieAnimation.visibility = View.GONE
                    }, 5000)

                    // A playlist id longer than 9 characters goes to the playlist route unless the
                    // quota has been reached and there have already been at least two extractor
                    // failures. Shorter non-null ids fall through to the guess route.
                    if (item.playlistId != null && item.playlistId?.length!! > 9 &&(!Global.instance().reachedQuota || Global.instance().extractorFailedCount < 2)) {
                        var listId = "https://www.youtube.com/watch?list="  + item.playlistId
                        val listIDName = item.playlistId + "_" + item.title
                        if(Global.instance().extractorFailedCount < 1) {
                            // Load the playlist items through the extractor after an interstitial ad
                            GetDataByListIdAdListener.regionDetect = true
                            GetDataByListIdAdListener.listener = this
                            GetDataByListIdAdListener.aty = activity
                            Common.logEvent("playlistClicked", "listID", listIDName)
                            if (GetDataByListIdAdListener.regionDetect) {
                                GetDataByListIdAdListener.regionDetect = Global.instance().regionDetect
                            }
                            // Cleared before the ad is shown, so no items from an earlier playlist
                            // are still there.
                            GetDataByListIdAdListener.selectedData = ArrayList()
                            IronInterstitialUtils.instance.showInterstitialAd(GetDataByListIdAdListener(listId, this))
                        }
                        else {
                            // Load the playlist items through the YouTube Data API
                            val params = HashMap<String, String>()
                            params["part"] = "snippet"
                            params["key"] = ConfigEntity.apiKey
                            params["maxResults"] = "50"
                            params["playlistId"] = item.playlistId!!
                            // The activity is passed only as a weak reference, so the request does
                            // not keep it alive.
                            val activityRef = Ref.ObjectRef<WeakReference<Activity>>()
                            activityRef.element = WeakReference(activity)
                            // Any error sets reachedQuota. Once the failure count is at least 2,
                            // later playlist taps skip this route.
                            SingleCreate<ArrayList<FeedBean>>(YouTubeUtilsVideosSubscribe(params, activityRef))
                                .subscribe({ result ->
                                    onGotItems(result)
                                }) {
                                    Global.instance().reachedQuota = true
                                }
                        }
                    }else if (item.search && Global.instance().extractorFailedCount < 3) {
                        val bundle = bundleOf("keyword" to item.title)
                        mParent.findNavController().navigate(R.id.action_moviehome_to_search, bundle)
                    }
                    else if (Global.instance().extractorFailedCount < 1 && (cellType == Common.cellShapeGussYouLike || item.playlistId != null)) {
                        getGuessData()
                    } else {
                        // Child paths shorter than 3 characters count as absent and lead to the
                        // play-from-list route below.
                        if (item.childPath != null && item.childPath?.length!! >= 3) {
                            val childPath = item.childPath!!
                            var pathRequest = mPath
                            // A child path that starts with "/" is sent with an empty base path
                            // instead of mPath, for example "/abc" gives "".
                            if (childPath.indexOf("/") == 0) {
                                pathRequest = ""
                            }
                            val param = bundleOf("path" to pathRequest, "bean" to item)
                            // The interstitial provider is chosen by the global adSource; in both
                            // cases navigation happens only once the ad is closed.
                            if(Global.instance().adSource == "iron") {

                                IronInterstitialUtils.instance.showInterstitialAd(object : IronInterstitialUtils.InterAdsListener {
                                    override fun onAdClosed() {
                                        mParent.findNavController().navigate(R.id.action_moviehome_to_childvideo, param)
                                    }

                                    override fun onShowing() {

                                    }
                                })
                            }else{

                                UnityInterstitialUtils.instance.showInterstitialAd(object : UnityInterstitialUtils.InterAdsListener {
                                    override fun onAdClosed() {
                                        mParent.findNavController().navigate(R.id.action_moviehome_to_childvideo, param)
                                    }

                                    override fun onShowing() {

                                    }
                                },activity)

                            }
                        } else {
                            // Builds a list of only the FeedBeans and finds the tapped card in it,
                            // so with data [ad, A, B], tapping B gives [A, B] and index 1.
                            val feedArray = ArrayList<FeedBean>()
                            var selectionIndex = 0
                            val selectedId = (data[position] as FeedBean).id
                            for (bean in data) if (bean is FeedBean) {
                                feedArray.add(bean)
                                if (bean.id == selectedId) selectionIndex = feedArray.size - 1
                            }
                            val listener = GotoUGCPlayerListener(selectionIndex,activity, feedArray)
                            IronInterstitialUtils.instance.showInterstitialAd(listener)
                        }
                    }
                }
            }
        }
    }

    /**
     * The global big-cell setting overrides cellType; otherwise cellType picks the big, recent,
     * artist or default layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(Global.instance().cellShape == Common.cellShapeBig) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_big_normal, parent, false)
            return DetailHolder(v)

        }else {
            if(cellType == Common.cellShapeBig){
               val v = LayoutInflater.from(parent.context).inflate(R.layout.item_big_normal, parent, false)
               return DetailHolder(v)
            }else if(cellType == Common.cellShapeRecent){
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_recent_movie_home, parent, false)
                return DetailHolder(v)
            }else if(cellType == Common.cellShapeArtist){
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_artist_movie_home, parent, false)
                return DetailHolder(v)
            }else {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_normal_movie_home, parent, false)
                return DetailHolder(v)
            }
        }

    }



    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // A lookup still running is cancelled, so it cannot navigate from a detached list.
        currentWorker?.dispose()
        currentWorker = null
    }

    /**
     * A failed playlist load falls back to the related-video lookup for SelectedBean.
     */
    override fun onFailedGotItems() {
        getGuessData()
    }

    /**
     * Resets the ad listener's adClosed flag. If the tapped bean has a description, it replaces
     * the first loaded item before the list is passed on.
     */
    override fun onGotItems(list: ArrayList<FeedBean>) {
        GetDataByListIdAdListener.adClosed = false

        if (!SelectedBean.description.isNullOrEmpty())
            list[0] = SelectedBean
        val bundle = bundleOf("result" to list)
        mParent!!.findNavController().navigate(R.id.action_moviehome_to_childvideo, bundle)
    }

    /**
     * The most recently tapped bean. It is shared by the click handler, getGuessData and
     * onGotItems.
     */
    var SelectedBean = FeedBean()
     /**
      * Loads the stream for SelectedBean.url and turns it, plus its related streams, into a
      * FeedBean list for onGotItems. Any lookup still running is cancelled first.
      */
     fun getGuessData() {
        currentWorker?.dispose()
        var info: StreamInfo? = null
        val observer = ConsumerSingleObserver<StreamInfo>(
                { result ->
                    info = result
                    val resultArray = ArrayList<FeedBean>()
                    val obj = FeedBean()
                    val statisticsNoShow = StatisticsNoShow()
                    obj.id = result.id
                    obj.title = result.name
                    // Seconds become whole minutes by integer division, so 150 seconds is stored
                    // as 2.0.
                    statisticsNoShow.duration = (result.duration / 60).toDouble()
                    statisticsNoShow.viewCount = result.viewCount.toDouble()
                    // The score is the like share times 10, rounded to one decimal: 90 likes and
                    // 10 dislikes give 9.0. It is 0 when there are 2 likes or fewer.
                    val score = if (result.likeCount > 2) 0.1 / (result.likeCount + result.dislikeCount) * result.likeCount.toDouble() * 100
                        else 0.0
                    statisticsNoShow.score = BigDecimal(score).setScale(1, RoundingMode.HALF_UP).toDouble()
                    obj.statisticsNoShow = statisticsNoShow
                    resultArray.add(obj)
                    val items = RelatedStreamInfo.getInfo(result).relatedItems
                    for (item in items) {
                        val subItem = FeedBean()
                        // The related item's id is whatever comes after the first "=" in its url
                        // and before any second "=".
                        val subHardCodeUrl = item.url.split("=")
                        if (item is StreamInfoItem) {
                            subItem.id = subHardCodeUrl[1]
                            subItem.title = item.name
                            // Stats are attached only when a view count is known, so related items
                            // with no views have their count and score hidden when bound.
                            if (item.viewCount > 0) {
                                val subStatisticsNoShow = StatisticsNoShow()
                                subStatisticsNoShow.viewCount = item.viewCount.toDouble()
                                subStatisticsNoShow.duration = (item.duration / 60).toDouble()
                                subItem.statisticsNoShow = subStatisticsNoShow
                            }
                            resultArray.add(subItem)
                        }
                    }
                    this.onGotItems(resultArray)

                }
            ) { throwable ->
                Toast.makeText(AppExtend.context, R.string.msg_tryagain, Toast.LENGTH_LONG).show()
                // Each failure raises the global count. One failure turns off the extractor
                // playlist route and this guess route, and three failures turn off the search
                // route.
                Global.instance().extractorFailedCount++
            }
        // The lookup runs on the io scheduler and its result is delivered on the main thread,
        // where the views and navigation are touched.
        ExtractorHelper.getStreamInfo(0, SelectedBean.url, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        currentWorker = observer
    }


    /**
     * Copies the new items into the adapter's own list, which is the list given to the
     * constructor, and then redraws every row.
     */
    fun setData(data: ArrayList<Any>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

}
