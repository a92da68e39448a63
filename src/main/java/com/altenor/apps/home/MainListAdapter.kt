/*
 * Feeds a vertical home list whose entries are either banner placeholders (String) or MovieConfig
 * rows, and each content row shows its own horizontal grid of videos through a HorizListAdapter.
 * getItemViewType maps an entry to a view type, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder fills it: banners load an ad at fixed positions, search rows wire
 * navigation, and content rows either take history or guess-you-like lists from Global or fetch a
 * feed through NetUtils. Fetched feeds are filtered, possibly rewritten and shuffled, then cached
 * in cateData by adapter position so later binds can reuse them. The first successful fetch for a
 * row with an empty path may also raise a one-time update or app-recommendation dialog built from
 * the feed's page info.
 */
package com.altenor.apps.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.altenor.apps.apis.MovieConfig
import com.altenor.apps.apis.NetUtils
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.PageInfoBean
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.utils.AlertOkClickListener
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.DoVersionCheckListener
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Iron.IronBannerUtils
import com.altenor.apps.xuefeng.Smatto.SmattoBannerUtils
import com.altenor.apps.xuefeng.decrypt
import com.altenor.apps.xuefeng.decryptID
import com.altenor.chinesevideo.R
import kotlin.jvm.internal.Ref

/**
 * Takes the backing list as given and reads it by position on every call, so entries must not
 * change without notifying the adapter; listener receives see-all clicks and parentFrag is handed
 * to each nested HorizListAdapter.
 */
class MainListAdapter(
    val context: Context,
    myActivity: FragmentActivity,
    val data: ArrayList<Any>,
    val listener: MainPageEventListener,
    val parentFrag: Fragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; 0 is used
     * for the search row, and 2 is used by neither method.
     */
    var TYPE_Recent = 1
    var TYPE_GussYouLike = 3
    var TYPE_Circle = 4
    var TYPE_Normal = 5
    var TYPE_Big = 6
    var TYPE_RectBanner = 7
    /**
     * Activity used for ad loading, network calls, package lookups and dialogs; it is set from the
     * constructor argument in init because the property has no initializer.
     */
    var myActivity: Activity
    /**
     * Base path for rows whose path has no leading slash: with mPath "" a row path "top" is
     * fetched as "/top" and keyed as "". It is also handed to each HorizListAdapter when its
     * holder is created.
     */
    var mPath = ""

    init {
        this.myActivity = myActivity
    }

    /**
     * Set before any version checks run, so this adapter makes at most one dialog attempt, and an
     * attempt that returns early without showing anything still uses it up.
     */
    var alertShowed = false;



    /**
     * Caches the YoutubeFeed built for each row, keyed by adapter position. A row with a cached
     * non-empty item list is bound from here instead of refetching; a row with no entry, or whose
     * items were all filtered out, is requested again on the next bind.
     */
    var cateData = LinkedHashMap<Int, Any>()


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * String entries become banners; MovieConfig entries are typed by their type field, and any
     * other entry or unmatched shape gets TYPE_Normal.
     */
    override fun getItemViewType(position: Int): Int {
        data[position].apply {
            return when (this) {
                is String -> TYPE_RectBanner
                is MovieConfig -> {
                    // A search row returns type 0, which onCreateViewHolder maps to the search
                    // cell.
                    if (type == Common.cellShapeSearch) 0
                    else if (type == Common.cellShapeRecent) TYPE_Recent
                    else if (type == Common.cellShapeArtist) TYPE_Circle
                    else if (type == Common.cellShapeBig) TYPE_Big
                    else if (type == Common.cellShapeGussYouLike) TYPE_GussYouLike
                    else TYPE_Normal
                }
                else -> TYPE_Normal
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        data[position].apply cate@{
            // The type is recomputed from the entry, so the holder casts below match what
            // onCreateViewHolder built for this position.
            val mType = getItemViewType(position)
            if (mType == TYPE_RectBanner) {
                val holder=viewHolder as RectBannerHolder
                // Only positions 5 and 18 load an ad into the banner container; a banner String at
                // any other position is bound with nothing, and the String's value is never read.
                when(position) {
                    5 -> {
                        IronBannerUtils.getInstance().loadBanner(myActivity, holder.llAds, true)
                    }
                    18 -> {
                        // SmattoBannerUtils.INSTANCE is created lazily on first use here and
                        // reused by later binds.
                        if (SmattoBannerUtils.INSTANCE == null) {
                            SmattoBannerUtils.INSTANCE = SmattoBannerUtils()
                        }
                        SmattoBannerUtils.INSTANCE?.loadBanner(myActivity, holder.llAds)
                    }
                }
            }else if (this is MovieConfig ) {
                if (type == Common.cellShapeSearch) {
                    (viewHolder as SearchHolder).apply {
                        // Tapping the title opens the search destination through the row view's
                        // NavController, with an empty argument Bundle.
                        title.setOnClickListener { itemView.findNavController().navigate(R.id.action_moviehome_to_search, Bundle()) }
                    }
                } else {
                    viewHolder.run {
                        (viewHolder as DetailHolder).apply {
                            title.text = (this@cate as MovieConfig).title

                            // Worked example: path "/news/top" gives keyName "/news/top" and mKey
                            // "news"; path "top" with mPath "base" gives keyName "base/top" and
                            // mKey "base". keyName is what gets fetched, and mKey is the category
                            // key given to the nested adapter and the see-all listener.
                            val keyName = if (path.indexOf("/") == 0) path else "$mPath/$path"
                            val mKey = if (path.indexOf("/") == 0) path.split("/")[1] else  mPath
                            // mData and mPageInfo are captured by the fetch callback and the
                            // see-all listener. Because Kotlin captures a var by reference, a
                            // see-all click after the fetch finishes sees the list assigned in the
                            // callback, while a click before it sees the empty list.
                            var mData  = ArrayList<Any>()
                            var mPageInfo: PageInfoBean? = null
                            // A recycled holder may have been collapsed by a failed fetch for
                            // another row, so each bind first restores the see-all link and the
                            // full size.
                            seeAll.visibility = View.VISIBLE
                            viewHolder.setVisibility(true)

                            // History and guess-you-like rows show lists held in Global and hide
                            // see-all; of the two, only the guess-you-like branch sets the nested
                            // grid's span count.
                            if (type == Common.cellShapeHistory) {
                                mAdapter.setData(Global.instance().histories as ArrayList<Any>)
                                seeAll.visibility = View.GONE
                            } else if (type == Common.cellShapeGussYouLike) {
                                mAdapter.setData(Global.instance().guessULikes as ArrayList<Any>)
                                seeAll.visibility = View.GONE
                                layoutManager.spanCount = columns
                            } else {
                                // In a horizontal GridLayoutManager the span count is the number
                                // of item rows, so the row config's columns sets how many rows of
                                // videos this category shows.
                                layoutManager.spanCount = columns
                                // The cached feed for this position is used only when its items
                                // are non-empty; otherwise a fresh fetch starts.
                                if (cateData.get(position) != null) {
                                    mData = (cateData.get(position) as YoutubeFeed?)?.items as ArrayList<Any>
                                    mPageInfo = (cateData.get(position) as YoutubeFeed?)?.pageInfo
                                }
                                if (mData.isNullOrEmpty()) {
                                    mData = ArrayList<Any>()
                                    // Fetches keyName through NetUtils. The success and error
                                    // callbacks both check that the holder still shows this
                                    // position before touching it.
                                    NetUtils.getDataOb(myActivity, keyName)
                                        .subscribe({
                                            val t = it
                                            val data = YoutubeFeed()
                                            // A null or empty response leaves mData empty and
                                            // caches nothing, so the row is bound with no items
                                            // and fetched again on a later bind.
                                            if (t != null && t.items != null && t.items!!.size > 0) {
                                                mPageInfo = t.pageInfo!!
                                                // randomTake from the page info only decides whether
                                                // to shuffle: any value above 0 does, once
                                                // installedDays is over 1.
                                                val mIdx = t.pageInfo!!.randomTake
                                                data.pageInfo = mPageInfo
                                                for (i in 0..t.items!!.size - 1) {
                                                    var item = t.items!![i]

                                                    // Items that Common.shouldShow rejects for their
                                                    // allowed and blocked lists are dropped. A kept item
                                                    // is added before its fields change, so the list
                                                    // holds the same object with the rewritten id and
                                                    // title.
                                                    if (Common.shouldShow(item.allowed, item.blocked)) {
                                                        mData.add(item)
                                                        // Ids that are exactly 11 characters long, or that
                                                        // contain "&t=", stay as they are; every other kept
                                                        // item has its id run through decryptID and its
                                                        // title through decrypt.
                                                        if (item.id.length != 11 && !item.id.contains("&t=")) {
                                                            item.id = item.id.decryptID()
                                                            item.title = item.title.decrypt()
                                                        }
                                                    }
                                                }
                                                // Example: installedDays 2 with randomTake 3
                                                // shuffles the kept items, while installedDays 1 or
                                                // randomTake 0 keeps the server order.
                                                if (Global.instance().installedDays > 1 && mIdx > 0) {
                                                    mData = mData.toMutableList().shuffled() as ArrayList<Any>
                                                }
                                                // Only a row whose path is empty can raise the
                                                // dialog, and only if neither this adapter nor
                                                // Global has recorded it as shown.
                                                if ((this@cate as MovieConfig).path.length == 0 && !alertShowed && !Global.instance().updateAlertShowed) {
                                                    alertShowed = true
                                                    mPageInfo?.also { pI ->

                                                        val mActivity = myActivity

                                                        //set rec apps
                                                        if (pI.recAppIds?.contains("|") == true) {
                                                            // recAppIds is split on "|" only when it contains
                                                            // one, so a single id without a separator leaves
                                                            // ConfigEntity.tuijianApps unchanged.
                                                            ConfigEntity.tuijianApps = pI.recAppIds!!.split("|").toTypedArray()
                                                        }

                                                        // versionCode from the page info is the newest
                                                        // version; when it is null, no dialog is built.
                                                        var mNewVID = pI.versionCode
                                                        if (mNewVID != null) {
                                                            var mVerID = 0
                                                            // The installed version comes from this app's
                                                            // package info: versionCode before API 28, and the
                                                            // low 32 bits of longVersionCode from then on. Any
                                                            // failure leaves mVerID at 0, so any positive server
                                                            // version then counts as newer.
                                                            try {
                                                                val pInfo: PackageInfo =
                                                                    mActivity!!.packageManager.getPackageInfo(mActivity!!.packageName, 16384)
                                                                mVerID = if (android.os.Build.VERSION.SDK_INT < 28) pInfo.versionCode else pInfo.longVersionCode.toInt()
                                                            } catch (e: Exception) {

                                                            }

                                                            if (mNewVID > mVerID) {
                                                                // resultsPerPage doubles as the dialog mode: a
                                                                // negative value makes the dialog non-cancelable, -2
                                                                // switches the title to the dated-version text, and
                                                                // -3 together with a URL turns it into a
                                                                // recommendation for another app.
                                                                var versionLimit = pI.resultsPerPage
                                                                var newURL = pI.newMarketUrl
                                                                var newTitle = mActivity.getString(R.string.newversionfound)
                                                                var btnText = mActivity.getString(R.string.update)

                                                                var cancelable = if (versionLimit != null && versionLimit < 0) false else true
                                                                if (versionLimit != null && versionLimit == -2) {
                                                                    newTitle = mActivity.getString(R.string.datedversion)
                                                                } else if (versionLimit != null && versionLimit == -3 && newURL != null) {
                                                                    // The package name is the second piece when newURL
                                                                    // is split on "=", so "x?id=pkg" gives "pkg". With
                                                                    // no "=" there is only one piece, and newURL is kept
                                                                    // unchanged.
                                                                    val mPkgName = newURL?.split("=")
                                                                    newTitle = mActivity.getString(R.string.newAppAvailabe)
                                                                    btnText = mActivity.getString(R.string.alert_ok_button)
                                                                    if (mPkgName != null && mPkgName.size > 1) {
                                                                        val mName = mPkgName[1]
                                                                        var appInstalled = try {
                                                                            mActivity!!.packageManager.getPackageInfo(mName, 0); true
                                                                        } catch (e: PackageManager.NameNotFoundException) {
                                                                            false
                                                                        }

                                                                        // If the named app is already installed, a random
                                                                        // package from tuijianApps is checked next. If that
                                                                        // one is installed too, return@also skips the
                                                                        // dialog; otherwise the dialog becomes cancelable
                                                                        // and points at that package's store page. If the
                                                                        // named app is not installed, newURL is left as is.
                                                                        if (appInstalled) {
                                                                            //推荐app
                                                                            var rndPkg = ConfigEntity.tuijianApps.random()
                                                                            appInstalled = try {
                                                                                mActivity!!.packageManager.getPackageInfo(rndPkg.toString(), 0); true
                                                                            } catch (e: PackageManager.NameNotFoundException) {
                                                                                false
                                                                            }
                                                                            if (appInstalled) {
                                                                                return@also
                                                                            } else {
                                                                                cancelable = true
                                                                                newURL = "https://play.google.com/store/apps/details?id=$rndPkg"
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                                // Confirming opens the store page of the update or of the recommended app
                                                                val marketUrl = Ref.ObjectRef<String>()
                                                                // The URL is wrapped in a Ref.ObjectRef holder
                                                                // before it is handed to DoVersionCheckListener.
                                                                marketUrl.element = newURL
                                                                // Either answer sets Global.updateAlertShowed, so the
                                                                // dialog does not come back on the next tab (a dated
                                                                // version, -2, keeps asking).
                                                                val versionAction = DoVersionCheckListener(versionLimit, marketUrl, mActivity)
                                                                // The positive button wraps versionAction in
                                                                // AlertOkClickListener. Cancel is added only when
                                                                // cancelable, so for a negative versionLimit,
                                                                // outside the recommended-app fallback, the dialog
                                                                // offers the confirm button alone.
                                                                val builder = AlertDialog.Builder(mActivity)
                                                                builder.setTitle(mActivity.getString(R.string.text_hint))
                                                                    .setMessage(newTitle)
                                                                    .setPositiveButton(btnText, AlertOkClickListener(versionAction))
                                                                if (cancelable) {
                                                                    builder.setNegativeButton("Cancel") { _, _ -> versionAction.onCancel() }
                                                                }
                                                                builder.show()
                                                            }
                                                        }
                                                    }
                                                }


                                                // The feed is cached only on this success path,
                                                // after filtering, rewriting and shuffling, so later
                                                // binds reuse the processed list rather than the raw
                                                // response.
                                                data.items = mData as ArrayList<FeedBean>
                                                cateData.put(position, data)
                                            }
                                            // A holder recycled to another row meanwhile keeps
                                            // that row's items; this one's are in the cache.
                                            if (viewHolder.layoutPosition == position) (viewHolder as DetailHolder).mAdapter.apply {
                                                mPath = mKey
                                                setData(mData)
                                            }
                                        }, {
                                            // On a failed request the row is collapsed, unless its
                                            // holder now shows another row. The next bind calls
                                            // setVisibility(true) and retries, because nothing was
                                            // cached.
                                            Toast.makeText(context, if (it.message != null) it.message else "Get normal data error", Toast.LENGTH_SHORT).show()
                                            if (viewHolder.layoutPosition == position) (viewHolder as DetailHolder).setVisibility(false)
                                        })
                                } else {
                                    // Cached path: the processed items are bound at once, without
                                    // a request.
                                    mAdapter.apply {
                                        mPath = mKey
                                        setData(mData!!)
                                    }
                                }

                                // The see-all handler logs the click, copies only the FeedBean
                                // entries out of mData, and passes them to the listener with mKey
                                // and the row title.
                                seeAll.setOnClickListener {
                                    Common.logEvent("MoreCliced", "Category", "${mKey}_${(this@cate as MovieConfig).title}")
                                    val tmpData = ArrayList<Any>()
                                    mData!!.apply {
                                        this.forEach { item ->
                                            if (item is FeedBean) tmpData.add(item)
                                        }
                                    }
                                    listener.onMoreClickListener(tmpData, mKey, (this@cate as MovieConfig).title)
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Any unknown type falls through to a normal DetailHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Each content type reuses cell_base_movie_home and differs only in the shape string given
        // to DetailHolder, which passes it on to its HorizListAdapter.
        when (viewType) {
            0 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.cell_search_movie_home, parent, false).apply {
                    return SearchHolder(this)
                }
            }
            TYPE_Normal -> {
                LayoutInflater.from(parent.context).inflate(R.layout.cell_base_movie_home, parent, false).apply {
                    return DetailHolder(this, Common.cellShapeNormal)
                }
            }
            TYPE_Recent -> {

                LayoutInflater.from(parent.context).inflate(R.layout.cell_base_movie_home, parent, false).apply {
                    return DetailHolder(this, Common.cellShapeRecent)
                }
            }
            TYPE_GussYouLike -> {
                LayoutInflater.from(parent.context).inflate(R.layout.cell_base_movie_home, parent, false).apply {
                    return DetailHolder(this, Common.cellShapeGussYouLike)
                }
            }
            TYPE_Circle -> {

                LayoutInflater.from(parent.context).inflate(R.layout.cell_base_movie_home, parent, false).apply {
                    return DetailHolder(this, Common.cellShapeArtist)
                }
            }
            TYPE_Big -> {
                LayoutInflater.from(parent.context).inflate(R.layout.cell_base_movie_home, parent, false).apply {
                    return DetailHolder(this, Common.cellShapeBig)
                }
            }
            TYPE_RectBanner -> {

                LayoutInflater.from(parent.context).inflate(R.layout.banner_rectangle, parent, false).apply {
                    return RectBannerHolder(this)
                }
            }

        }
        LayoutInflater.from(parent.context).inflate(R.layout.cell_base_movie_home, parent, false).apply {
            return DetailHolder(this, Common.cellShapeNormal)
        }
    }


    /**
     * Holds the title view that the search row turns into a navigation trigger.
     */
    inner class SearchHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.itemTitleView)
    }

    /**
     * Holds the container into which the banner utilities load ads.
     */
    inner class RectBannerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llAds = view.findViewById<LinearLayout>(R.id.llAds)

    }

    /**
     * Each DetailHolder owns a nested horizontal RecyclerView with its own HorizListAdapter,
     * created once per holder and refilled through setData on every bind.
     */
    inner class DetailHolder(view: View, cType: String) : RecyclerView.ViewHolder(view) {

        var cellType = cType
        val seeAll = view.findViewById<TextView>(R.id.tv_see_all_movie_home)
        var title = view.findViewById<TextView>(R.id.tv_cell_title_movie_home)
        var mAdapter: HorizListAdapter
        var layoutManager: GridLayoutManager
        init {
            val rcv = view.findViewById<RecyclerView>(R.id.rcv_video_container)
            // The nested adapter receives mPath as it is at the moment the holder is created,
            // together with this holder's shape.
            mAdapter = HorizListAdapter(myActivity, ArrayList<Any>(), parentFrag, mPath, cellType)
            rcv.adapter = mAdapter
            // Starts with one span; onBindViewHolder raises it to the row's columns for fetched
            // and guess-you-like rows.
            layoutManager = GridLayoutManager(context!!, 1, RecyclerView.HORIZONTAL, false).also {
                rcv.layoutManager = it
            }


        }

        /**
         * Setting both GONE and a zero size keeps a collapsed row from taking space in the list,
         * while showing it restores full width and wrap-content height. Layout params are
         * reassigned at the end so the change is applied.
         */
        fun setVisibility(vis: Boolean) {
           val cParams = itemView.layoutParams as RecyclerView.LayoutParams
            if (vis) {
                cParams.width = RecyclerView.LayoutParams.MATCH_PARENT
                cParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                cParams.width = 0
                cParams.height = 0
            }
            itemView.layoutParams = cParams
        }
    }
}
