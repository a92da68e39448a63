/*
 * Runs a keyword search screen that shows matching videos in a vertical list and matching
 * playlists in a horizontal two-row grid. doSearch starts two extractor requests, one filtered to
 * playlists and one to videos. Both feed handleResult, which turns the items into RecomData or
 * FeedBean, and onFinishedLoading then routes each batch by its first element to the playlist
 * adapter or the video adapter. The video request stores the next-page pointer that the scroll
 * listener uses for further pages. It falls back to searchByYTApi when it returns nothing or
 * fails. Opening a video or playlist clears keyword, so onResume does not run the search again,
 * and the hand-off happens behind an interstitial ad; playlist contents come back through
 * onGotItems.
 */
package com.altenor.apps.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.altenor.apps.apis.YouTubeUtilsSearchSubscribe
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.StatisticsNoShow
import com.altenor.apps.playlist.cutom.OnScrollBelowItemsListener
import com.altenor.apps.recommend.ListItemClickListener
import com.altenor.apps.recommend.RecomAdapter
import com.altenor.apps.recommend.model.RecomData
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.NavigationHelper
import com.altenor.apps.utils.GotoUGCPlayerListener
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.GetDataByListIdAdListener
import com.altenor.apps.xuefeng.ListIdItemsListener
import com.altenor.chinesevideo.R

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import kotlin.jvm.internal.Ref

import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/**
 * Serves as the click listener for both adapters, the editor listener for the keyboard search key,
 * and the ListIdItemsListener for playlist contents loaded by GetDataByListIdAdListener.
 */
class SearchFragment : Fragment(), ListItemClickListener, OnEditorActionListener, ListIdItemsListener {
    lateinit var mRootView: View
    var rv_items: RecyclerView? = null
    var rv_playlist: RecyclerView? = null
    lateinit var mInput: EditText
    lateinit var mBack: View
    lateinit var mSearch: TextView
    lateinit var mAdapter: SearchResultAdapter
    lateinit var listAdapter: RecomAdapter
    var lottieAnimationView: LottieAnimationView? = null
    /**
     * Content filters for the first video page and for further pages; onCreateView adds VIDEOS.
     */
    var contentFilter = ArrayList<String>()
    var sortFilter = ""
    /**
     * Pointer to the next video page. Null means no further page can be loaded, either because the
     * last page arrived or because a load is already running.
     */
    var nextPageUrl: Page? = null
    /**
     * Holds whichever video request started last: a first page, a further page or the API
     * fallback. Disposing it cancels only that one.
     */
    var searchDisposable: ConsumerSingleObserver<*>? = null
    var playlistDisposable: ConsumerSingleObserver<*>? = null
    /**
     * Query of the current search, read by onLoadMore and searchByYTApi; it is only set for
     * non-blank input.
     */
    var searchString: String? = null
    /**
     * Set by onListClickListener from a thumbnail url and read in onGotItems.
     */
    var coverVideoId: String? = null
    /**
     * Video list content: FeedBean items plus "MERC" strings inserted by handleResult. Positions
     * reported by the video adapter index into this list.
     */
    val videoBeans = ArrayList<Any>()
    /**
     * Playlist entries as RecomData, indexed by positions reported by the playlist adapter.
     */
    var listBeans = ArrayList<Any>()
    /**
     * Search term that onResume runs on its own. It comes from the fragment arguments, then
     * becomes the last typed query, and is cleared when an item is opened.
     */
    var keyword: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_search, null, false)
        keyword = arguments?.getString("keyword")
        rv_playlist = mRootView.findViewById(R.id.rv_playlist)
        listAdapter = RecomAdapter(requireContext(), ArrayList(), this)
        // Two horizontal rows, so the playlists scroll sideways.
        val gridLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        rv_playlist!!.layoutManager = gridLayoutManager
        rv_playlist!!.adapter = listAdapter
        rv_items = mRootView.findViewById(R.id.rv_items)
        mAdapter = SearchResultAdapter(requireActivity(), ArrayList(), this)
        rv_items!!.adapter = mAdapter
        mBack = mRootView.findViewById(R.id.iv_title_back)
        mBack.setOnClickListener { requireActivity().onBackPressed() }
        lottieAnimationView = mRootView.findViewById(R.id.lottieAnimation)
        lottieAnimationView!!.setAnimation(R.raw.loading)
        mBack.visibility = View.VISIBLE
        mInput = mRootView.findViewById(R.id.et_title_input)
        mInput.setOnEditorActionListener(this)
        mSearch = mRootView.findViewById(R.id.tv_title_search)
        // Video searches use this filter; the playlist search builds its own filter in doSearch.
        contentFilter.add(VIDEOS)
        mSearch.setOnClickListener { doSearch() }
        rv_items!!.addOnScrollListener(object : OnScrollBelowItemsListener() {
            override fun onLoadMore() {
                // One load per page: the pointer is taken now and set again by the page that
                // arrives.
                val page = nextPageUrl ?: return
                nextPageUrl = null
                lottieAnimationView!!.playAnimation()
                lottieAnimationView!!.visibility = View.VISIBLE
                // A failure leaves nextPageUrl null, so no further page loads until the next
                // doSearch. On success, MoreItemsLoaded stores the new pointer and appends the
                // items.
                searchDisposable = ExtractorHelper.getMoreSearchItems(0, searchString!!, contentFilter, sortFilter, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(ConsumerSingleObserver(
                        MoreItemsConsumer(MoreItemsLoaded(this@SearchFragment)),
                        { MoreItemsFailed(this@SearchFragment).invoke(it) }))
            }
        })
        return mRootView
    }

    /**
     * Starts a fresh search: it empties the result list, shows the loading animation and resets
     * paging before the query is read. Blank input leaves the list empty, hides the animation again
     * and shows a toast.
     */
    fun doSearch() {
        videoBeans.clear()
        mAdapter.setData(videoBeans)
        lottieAnimationView!!.playAnimation()
        lottieAnimationView!!.visibility = View.VISIBLE
        nextPageUrl = null
        rv_items!!.smoothScrollToPosition(0)
        val str = mInput.text.toString().trim()
        keyword = str
        if (!TextUtils.isEmpty(str)) {
            searchString = keyword
            // Disposes the previous requests first, so a slow earlier search cannot add its results
            // into the list that was just cleared.
            if (searchDisposable != null) DisposableHelper.dispose(searchDisposable!!)
            if (playlistDisposable != null) DisposableHelper.dispose(playlistDisposable!!)
            val filter = ArrayList<String>()
            // nextPageUrl was cleared above, so the playlist request runs with every non-blank
            // search.
            if (nextPageUrl === null) {
                filter.add(PLAYLISTS)
                playlistDisposable = ExtractorHelper.searchFor(0, str, filter, sortFilter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(ConsumerSingleObserver<SearchInfo>({ searchInfo ->
                        if (searchInfo !== null) {
                            // These go through handleResult, where onFinishedLoading sees
                            // RecomData first and replaces the grid content.
                            if (searchInfo.relatedItems!!.size > 0) {
                                handleResult(searchInfo.relatedItems!!, true)
                            }
                        }
                    }, { listAdapter.data.clear(); listAdapter.notifyDataSetChanged() }))
            }
            searchDisposable = ExtractorHelper.searchFor(0, str, contentFilter, sortFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ConsumerSingleObserver<SearchInfo>({ searchInfo ->
                    nextPageUrl = searchInfo.nextPage
                    if (searchInfo.relatedItems!!.size > 0) {
                        handleResult(searchInfo.relatedItems!!, true)
                    } else {
                        // An empty extractor result falls back to the YouTube Data API search.
                        searchByYTApi()
                    }
                }, {
                    searchByYTApi()
                    // Global failure count; onGotItems switches to the YT player once it exceeds
                    // one.
                    Global.instance().extractorFailedCount++
                }))
            // One-character keywords are not logged.
            if (keyword!!.length > 1) {
                Common.logEvent("SearchKeyword", "keyword", keyword!!)
            }
            if (mInput.context != null) {
                val imm = mInput.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mInput.windowToken, 0)
            }
        } else {
            lottieAnimationView!!.cancelAnimation()
            lottieAnimationView!!.visibility = View.GONE
            Toast.makeText(
                requireContext(), getString(R.string.text_inputkeywords),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Fallback video search through YouTube Data API search parameters: up to 50 embeddable videos
     * for the query in Global.countryCode. The activity is passed in through a weak reference.
     * Results are appended to the video list by onFinishedLoading, and the request replaces
     * searchDisposable so doSearch and onDestroy can cancel it.
     */
    fun searchByYTApi() {
        val aty = requireActivity()
        val query = searchString!!
        val params = HashMap<String, String>()
        params["part"] = "snippet"
        params["key"] = ConfigEntity.apiKey
        params["maxResults"] = "50"
        params["type"] = "video"
        params["videoEmbeddable"] = "true"
        params["regionCode"] = Global.countryCode
        params["q"] = query
        val activityRef = Ref.ObjectRef<WeakReference<FragmentActivity>>()
        activityRef.element = WeakReference(aty)
        val single = Single.create(YouTubeUtilsSearchSubscribe(params, activityRef))
        searchDisposable = single.subscribeWith(ConsumerSingleObserver({ result ->
            val beans = result as ArrayList<Any>
            onFinishedLoading(beans)
        }, { throwable ->
            val errorMsg = throwable.localizedMessage
            Common.showOkAlert(requireContext(), errorMsg)
        }))
    }

    /**
     * Converts extractor items into list beans: playlists become RecomData with their first
     * thumbnail, and every other item becomes a FeedBean, so it must be a StreamInfoItem. isFirst
     * marks a first page, where a "MERC" entry follows the first video unless
     * ConfigEntity.isDisableAds is set.
     */
    fun handleResult(items: List<InfoItem>, isFirst: Boolean) {
        val data = ArrayList<Any>()
        for (result in items) {
            if (result.infoType === InfoItem.InfoType.PLAYLIST) {
                val bean = result as PlaylistInfoItem
                val recomData = RecomData()
                recomData.streamCount = bean.streamCount
                recomData.url = bean.url
                recomData.name = bean.name
                if (bean.thumbnails!!.size > 0) {
                    recomData.thumbnailUrl = bean.thumbnails!![0].url
                }
                recomData.uploader = bean.uploaderName
                data.add(recomData)
            } else {
                val bean = FeedBean()
                // The id is the text after the last "v=": a url ending in v=abc gives abc, and a
                // url without v= is kept whole.
                val videoID = result.url.split("v=").toTypedArray()
                bean.id = videoID[videoID.size - 1]
                bean.title = result.name
                val infoItem: StreamInfoItem = result as StreamInfoItem
                val showdata = StatisticsNoShow()
                showdata.viewCount = infoItem.viewCount.toDouble()
                // Integer division runs before the conversion, so the remainder is dropped: 150
                // becomes 2.0.
                showdata.duration = (infoItem.duration / 60).toDouble()
                bean.statisticsNoShow = showdata
                data.add(bean)
                // data.size is 1 only right after the first bean is added with no playlist before
                // it, so the marker lands at index 1, as in [A, "MERC"], and B follows.
                if (isFirst) if (!ConfigEntity.isDisableAds) if (data.size == 1) data.add(1, "MERC")
            }
        }
        onFinishedLoading(data)
    }

    /**
     * Hides the loading animation and routes a batch by its first element. RecomData replaces the
     * playlist grid content; anything else is appended to videoBeans, and the whole list goes to
     * the video adapter. An empty or null batch only refreshes the video adapter with its current
     * content.
     */
    fun onFinishedLoading(items: ArrayList<Any>?) {
        lottieAnimationView!!.cancelAnimation()
        lottieAnimationView!!.visibility = View.GONE
        if ((items !== null) && items.size > 0) {
            if (items[0] is RecomData) {
                listBeans = items
                listAdapter.data.clear()
                listAdapter.data.addAll(items)
                listAdapter.notifyDataSetChanged()
            } else {
                if ((items !== null) && !items.isEmpty())
                    videoBeans.addAll(items)
                mAdapter.setData(videoBeans)
            }
        } else {
            if ((items !== null) && !items.isEmpty())
                videoBeans.addAll(items)
            mAdapter.setData(videoBeans)
        }
    }

    /**
     * Disposing stops the callbacks of any running request, so they cannot touch the views of a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (searchDisposable != null) DisposableHelper.dispose(searchDisposable!!)
        if (playlistDisposable != null) DisposableHelper.dispose(playlistDisposable!!)
    }

    /**
     * Runs the search again on every resume while keyword is non-empty. Otherwise it focuses the
     * input and asks for the soft keyboard, forcing the window's soft input mode to visible if
     * showSoftInput returns false.
     */
    override fun onResume() {
        super.onResume()
        if ((keyword !== null) && keyword!!.isNotEmpty()) {
            mInput.setText(keyword)
            doSearch()
        } else {
            val aty = requireActivity()
            if (mInput.context != null) {
                val focusGet = mInput.requestFocus()
                if (focusGet) {
                    val im = mInput.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (!im.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT))
                        aty.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false lets the default editor handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch()
        }
        return false
    }

    /**
     * Positions count the "MERC" entries in videoBeans, so the clicked FeedBean is looked up again
     * in a FeedBean-only list: for [A, "MERC", B], position 2 gives B at index 1. keyword is
     * cleared so returning does not search again.
     */
    override fun onItemClickListener(position: Int) {
        val recommendBeans = ArrayList<FeedBean>()
        val value = videoBeans[position] as FeedBean
        for (data in videoBeans) {
            if (data is FeedBean) {
                recommendBeans.add(data)
            }
        }
        val position: Int = recommendBeans.indexOf(value)
        keyword = null
        IronInterstitialUtils.instance.showInterstitialAd(
            GotoUGCPlayerListener(position, requireActivity(), recommendBeans)
        )
    }

    /**
     * The url must split on "=" into at least two parts. The part after the first "=" joins the
     * name for the logged event: name Mix with a url ending in list=XYZ logs Mix_XYZ.
     */
    override fun onListClickListener(position: Int) {
        val data = listBeans[position] as RecomData
        val part = data.url!!.split("=").toTypedArray()
        if (part.size < 2) return
        val address = data.url!!
        // A thumbnail url longer than 35 characters gives coverVideoId its substring from 23 to
        // 34; otherwise the value from an earlier click stays.
        if (data.thumbnailUrl!!.length>35){
            coverVideoId = data.thumbnailUrl!!.substring(23, 34)
        }
        keyword = null
        val aty = requireActivity()
        val listName = (listBeans[position] as RecomData).name + "_" + part[1]
        // Set up the shared playlist state, then load the list behind an interstitial ad
        GetDataByListIdAdListener.regionDetect = true
        GetDataByListIdAdListener.listener = this
        GetDataByListIdAdListener.aty = aty
        Common.logEvent("playlistClicked", "listID", listName)
        // The flag was just set to true, so this check always passes and the flag ends up equal to
        // Global's regionDetect.
        if (GetDataByListIdAdListener.regionDetect) {
            GetDataByListIdAdListener.regionDetect = Global.instance().regionDetect
        }
        // The shared fields are all set before the ad is shown; results return through this
        // fragment's onGotItems or onFailedGotItems.
        GetDataByListIdAdListener.selectedData = ArrayList()
        IronInterstitialUtils.instance.showInterstitialAd(GetDataByListIdAdListener(address, this))
    }

    /**
     * Opens the first received video, so datas must not be empty. When Global reports the quota
     * reached and coverVideoId has 11 characters, that id replaces the first one. The UGC player
     * is used while at most one extractor failure is counted and ytPayerEnabled is off; otherwise
     * the YT player is used.
     */
    override fun onGotItems(datas: ArrayList<FeedBean>) {
        GetDataByListIdAdListener.adClosed = false
        if (coverVideoId !=null && coverVideoId!!.length==11
                &&  Global.instance().reachedQuota) {
            datas[0].id = coverVideoId!!
        }
        keyword = null
        val aty = activity
        if (Global.instance().extractorFailedCount <= 1 && !Global.instance().ytPayerEnabled) {
            NavigationHelper.openUgcWithId(aty!!, datas[0].id, datas, 0)
        } else {
            NavigationHelper.openYTPlayerWithId(aty!!, datas[0].id, datas, 0)
        }
    }

    /**
     * A failed playlist load is ignored.
     */
    override fun onFailedGotItems() {}

    /**
     * Filter names passed to the ExtractorHelper searches.
     */
    companion object {
        val PLAYLISTS = "playlists"
        val VIDEOS = "videos"
    }
}
