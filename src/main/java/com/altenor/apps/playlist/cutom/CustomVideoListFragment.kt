/*
 * Shows a grid of feed entries, either the list passed in the "result" argument or a list fetched
 * from a child path when a "bean" argument is present. Tapping an entry with no child path hands
 * its index in the FeedBean-only list to the interstitial helper through a GotoUGCPlayerListener.
 * Tapping an entry with a child path saves a copy of the current rows as the parent and fetches
 * the child feed in place. Back, from either the title button or the system back, restores that
 * parent once and otherwise navigates up.
 */
package com.altenor.apps.playlist.cutom

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.apis.FeedSubscriber
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.recommend.ListItemClickListener
import com.altenor.apps.search.SearchResultAdapter
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.GotoUGCPlayerListener
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.decrypt
import com.altenor.apps.xuefeng.decryptID
import com.altenor.chinesevideo.R
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class CustomVideoListFragment : Fragment(), ListItemClickListener {
    lateinit var mRootView: View
    private var mItemList: RecyclerView? = null
    lateinit var mBack: View
    private var mAdapter: SearchResultAdapter? = null
    private var mTitleString = ""
    lateinit var mTitle: TextView
    /**
     * Rows the adapter shows, with "MERC" string markers mixed in by displayData.
     */
    private var listAny = ArrayList<Any>()
    /**
     * FeedBean rows only, so an index into it skips the markers.
     */
    private var listBean = ArrayList<FeedBean>()
    private var curBean: FeedBean? = null
    private var mPath = ""
    /**
     * Non-null only while a child list is shown; only one level is kept, because a nested tap
     * replaces it.
     */
    private var parentListBean: ArrayList<Any>? = null
    private var scrollPosition = 0
    /**
     * Starts at 1 and is set from the page info of each fetched feed.
     */
    private var columns: Int? = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_video_list, null, false)
        mTitleString = getString(R.string.videoList)

        val bundle = requireArguments()
        // The argument is cast unchecked to a FeedBean list, and the same items go into both
        // lists.
        val items = bundle.getSerializable("result")
        if (items != null) {
            listAny.addAll(items as ArrayList<FeedBean>)
            listBean.addAll(items)
        }
        // A "bean" argument switches the fragment to fetch mode, and its title must be non-null.
        bundle.getSerializable("bean")?.also {
            curBean = it as FeedBean
            mTitleString = curBean?.title!!
            mDesc = curBean?.description
        }
        bundle.getString("path")?.also {
            mPath = it
        }

        // Back disposes any pending fetch first, so a late child result cannot overwrite the
        // restored parent rows.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (parentListBean != null) {
                dataDisposable?.dispose()
                listAny = parentListBean!!
                curBean = null
                displayParentData(parentListBean!!)
            } else {
                findNavController().navigateUp()
            }
        }

        mItemList = mRootView.findViewById(R.id.items_list)
        mAdapter = SearchResultAdapter(requireActivity(), listAny, this)
        mItemList!!.layoutManager = GridLayoutManager(context, columns!!)
        mItemList!!.adapter = mAdapter

        mBack = mRootView.findViewById(R.id.tv_title_back)
        mBack.setOnClickListener {
            if (parentListBean != null) {
                dataDisposable?.dispose()
                listAny = parentListBean!!
                curBean = null
                displayParentData(parentListBean!!)
            } else {
                findNavController().navigateUp()
            }
        }
        mBack.visibility = View.VISIBLE

        mTitle = mRootView.findViewById(R.id.tv_title_name)
        mTitle.text = mTitleString

        if (curBean != null) {
            fetchData()
        } else {
            displayData()
        }

        return mRootView
    }

    /**
     * Markers go into listAny itself at 1, 8, 16 and 25, each after the earlier inserts. With 10
     * items, inserting at 1 makes 11, inserting at 8 makes 12, and the 16 check then fails.
     */
    private fun displayData() {
        if (!ConfigEntity.isDisableAds) {
            if (listAny.size > 1) listAny.add(1, "MERC")
            if (listAny.size > 8) listAny.add(8, "MERC")
            if (listAny.size > 16) listAny.add(16, "MERC")
            if (listAny.size > 25) listAny.add(25, "MERC")
        }
        // This package always gets one column, whatever the fetched page asked for.
        if (requireActivity().packageName == "com.altenor.chinesedrama") {
            columns = 1
        }
        mItemList!!.layoutManager = GridLayoutManager(context, columns!!)
        mAdapter!!.columns = columns!!
        // The adapter gets a copy, so later clears of listAny do not empty the screen until new
        // data arrives.
        mAdapter!!.setData(ArrayList(listAny))
        mItemList?.scrollToPosition(0)
    }

    private fun displayParentData(list: ArrayList<Any>) {
        val ar = ArrayList<Any>()
        ar.addAll(list)
        mAdapter!!.setData(ar)
        // The player's list is the parent's again, so a tap indexes the videos on screen.
        listBean = ArrayList(list.filterIsInstance<FeedBean>())
        mItemList?.scrollToPosition(scrollPosition)
        // Clearing this makes the next back navigate up.
        parentListBean = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private var mDesc: String? = null
    private var dataDisposable: ConsumerSingleObserver<YoutubeFeed?>? = null

    @SuppressLint("CheckResult")
    private fun fetchData() {
        // Example: with childPath "a/b" and mPath "root", the first segment is "a", so the path
        // becomes "root/a/b". The replace removes every occurrence of the segment, not only a
        // trailing one.
        val firstSegment = curBean?.childPath.toString().split("/").first()
        var childPath = mPath.replace(firstSegment, "") + "/" + curBean?.childPath
        // A childPath that starts with "/" is used as it is.
        if (curBean?.childPath.toString().indexOf("/") == 0) {
            childPath = curBean?.childPath.toString()
        }
        Common.logEvent("ClickedChildPath", "Path", childPath.replace("/", ""))
        listAny.clear()
        listBean.clear()
        // Disposing the previous request stops its result from landing in the lists cleared above.
        dataDisposable?.dispose()
        val activity = requireActivity()
        // The feed loader only keeps a weak reference to the activity
        val activityRef = Ref.ObjectRef<WeakReference<Activity>?>()
        activityRef.element = WeakReference(activity)
        val single = Single.create(FeedSubscriber(childPath, activityRef, activity))
        val observer = ConsumerSingleObserver<YoutubeFeed?>(
                Consumer<YoutubeFeed?> {
                    // A null or empty feed leaves both lists cleared and the previous rows on
                    // screen.
                    if (it != null && it.items.size > 0) {
                        columns = it.pageInfo!!.columns
                        // The loop walks backwards so removeAt does not shift the items still to
                        // be checked.
                        for (itemIndex in it.items.size - 1 downTo 0) {
                            val bsi = it.items[itemIndex] as? FeedBean
                            if (bsi != null) {
                                // Only ids that are not 11 characters long and do not contain
                                // "&t=" are passed through decryptID, and their titles through
                                // decrypt.
                                if (bsi.id.length != 11 && !bsi.id.contains("&t=", false)) {
                                    bsi.id = bsi.id.decryptID()
                                    bsi.title = bsi.title.decrypt()
                                }
                                if (!Common.shouldShow(bsi.allowed, bsi.blocked)) {
                                    it.items.removeAt(itemIndex)
                                }
                            }
                        }

                        // The first remaining item takes the description of the parent bean.
                        if (!mDesc.isNullOrEmpty() && it.items.isNotEmpty()) {
                            it.items[0].description = mDesc
                        }
                        listAny.addAll(it.items)
                        listBean.addAll(it.items)
                        displayData()
                    }
                },
                Consumer<Throwable> {
                    // Errors show the throwable's message, or a fallback text when it has none.
                    Toast.makeText(requireContext(), it.message ?: "Get data error", Toast.LENGTH_SHORT).show()
                }
        )
        single.subscribe(observer)
        // The observer is kept so that back, a new fetch and onDestroy can dispose it.
        dataDisposable = observer
    }

    override fun onDestroy() {
        super.onDestroy()
        dataDisposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        print("On Destory view")
    }

    /**
     * The position indexes listAny, so marker rows are ignored because only FeedBean rows are
     * handled.
     */
    override fun onItemClickListener(position: Int) {
        if (listAny.isNotEmpty() && position < listAny.size) {
            val bean = listAny[position]
            if (bean is FeedBean) {
                if (TextUtils.isEmpty(bean.childPath)) {
                    // indexOf relies on FeedBean equality and gives -1 when the bean is not in
                    // listBean.
                    val index = listBean.indexOf(bean)
                    IronInterstitialUtils.instance.showInterstitialAd(
                            GotoUGCPlayerListener(index, activity, listBean)
                    )
                } else {
                    curBean = bean
                    mTitle.text = bean.title
                    // A copy is needed because fetchData clears listAny right after.
                    parentListBean = ArrayList()
                    parentListBean!!.addAll(listAny)
                    scrollPosition = position
                    fetchData()
                }
            }
        }
    }

    override fun onListClickListener(position: Int) {

    }

    override fun onResume() {
        super.onResume()
        // An interstitial load is requested on every resume.
        IronInterstitialUtils.instance
                .loadIronInterAds()
    }
}
