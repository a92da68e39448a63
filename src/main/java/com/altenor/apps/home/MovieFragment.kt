/*
 * Shows a home page of movie categories in a RecyclerView for the path in mPath. onCreateView
 * restores the path, the isFirst flag and the category list from the saved bundle or the fragment
 * arguments, and it reuses one root view across view recreations. initView requests categories for
 * mPath and builds a list of header entries followed by the returned values, with optional "MERC"
 * markers, then copies it into a fresh MainListAdapter. The pending request is kept in
 * dataDisposable, which is disposed before each new request and in onDestroy. onSaveInstanceState
 * writes the list as JSON, which onCreateView parses back.
 */
package com.altenor.apps.home

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.altenor.apps.apis.Apis
import com.altenor.apps.apis.DefaultHttpJsonManager
import com.altenor.apps.apis.MovieConfig
import com.altenor.apps.apis.MovieConfigSubscriber
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class MovieFragment : Fragment(), MainPageEventListener {

    private var mRootView: View? = null
    private lateinit var mContainer: RecyclerView
    private var mPath = ""

    // 首次展开展示推荐+历史
    private var isFirst = false

    /**
     * Holds MovieConfig headers, server values and "MERC" strings. When restored through Gson as
     * ArrayList<Any>, the elements come back as Gson's generic objects, not MovieConfig.
     */
    private var listCategory: ArrayList<Any> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val savedPath = savedInstanceState?.getString("path")
        val savedList = savedInstanceState?.getString("listCategory")?.let {
            try {
                // A parse failure yields null, so the current listCategory is kept.
                Gson().fromJson<ArrayList<Any>>(
                    it,
                    object : TypeToken<ArrayList<Any>>() {
                    }.type
                )
            } catch (e: Exception) {
                null
            }
        }
        val savedIsFirst = savedInstanceState?.getBoolean("isFirst")

        if (savedList != null) {
            listCategory = savedList
        }
        if (savedIsFirst != null) {
            isFirst = savedIsFirst
        }
        if (savedPath != null) {
            mPath = savedPath
        }

        // The first inflation reads path and isFirst from arguments, which replaces any values
        // just read from the saved bundle.
        if (mRootView == null) {
            val inflate = inflater.inflate(
                R.layout.fragment_movie_home,
                null,
                false
            )
            mRootView = inflate
            // 初始化各个控件
            mContainer = inflate.findViewById(R.id.fl_movie_home_container)
            // 获取传递的数据
            mPath = arguments?.getString("path") ?: ""
            isFirst = arguments?.getBoolean("isFirst") ?: false

            initView()
        } else {
            // A reused root view may still be attached to its old container, and adding a view
            // that has a parent throws, so it is detached first.
            val parent = mRootView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mRootView)
            }
        }

        return mRootView
    }

    override fun onDestroy() {
        // Disposing stops the category callback from running against a destroyed fragment.
        dataDisposable?.dispose()
        super.onDestroy()
    }


    @SuppressLint("CheckResult")
    fun initView() {
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        // The list is emptied before the request because the success callback only appends to it.
        listCategory.clear()
        // The adapter starts empty and is filled in the success callback.
        val adapter = MainListAdapter(
            requireContext(), requireActivity(), ArrayList<Any>(),
            this, this
        )
        mContainer.adapter = adapter

        // Disposing any earlier request means only the newest callback appends to listCategory, so
        // entries are not added twice.
        dataDisposable?.let {
            it.dispose()
        }

        // 请求分类数据，页面已关闭时不再回调
        val mActivity = requireActivity()
        val weakActivity = WeakReference(mActivity)
        val call = DefaultHttpJsonManager.getInstance("")!!.retrofit
            .create(Apis::class.java).getCategory(mPath)

        val weakAty = Ref.ObjectRef<WeakReference<Activity>?>()
        weakAty.element = WeakReference(mActivity)
        // The subscriber gets the activity both wrapped as a weak reference and directly.
        dataDisposable = Single.create(MovieConfigSubscriber(call, weakAty, mActivity)).subscribe({
            // The search header is added only when Global.countryCode is not "CN".
            if (Global.countryCode != "CN") {
                val searchConfig = MovieConfig(
                    1,
                    Common.cellShapeSearch,
                    getString(R.string.text_search),
                    ""
                )
                listCategory.add(searchConfig)
            }
            val config =
                MovieConfig(
                    1, Common.cellShapeRecent, getString(
                        R.string.text_recently_add
                    ), ""
                )
            listCategory.add(config)
            // History and guess-you-like headers appear only on the first page, and only when the
            // global lists are non-null and non-empty.
            if (isFirst) {
                Global.instance().histories?.apply {
                    if (isNotEmpty()) {
                        val config1 = MovieConfig(
                            1, Common.cellShapeHistory, getString(
                                R.string.text_continuewatch
                            ), ""
                        )
                        listCategory.add(config1)
                    }
                }
            }
            if (isFirst) {
                Global.instance().guessULikes?.apply {
                    if (isNotEmpty()) {
                        // Four or more guesses give a span of 2; for example, 4 gives 2 and 3
                        // gives 1.
                        val titleSpanSize = if (size > 3) 2 else 1
                        val config1 = MovieConfig(
                            titleSpanSize, Common.cellShapeGussYouLike,
                            getString(R.string.text_guessyoulike), ""
                        )
                        listCategory.add(config1)
                    }
                }
            }

            listCategory.addAll(it.values)

            // Index 18 is counted after the first insert. For example, 20 entries become 21 after
            // inserting at 5, so 21 > 18 and a marker also goes at 18, for 22 in total. With 10
            // entries only index 5 is used.
            if (!ConfigEntity.isDisableAds) {
                if (listCategory.size > 5) {
                    listCategory.add(5, "MERC")
                }
                if (listCategory.size > 18) {
                    listCategory.add(18, "MERC")
                }
            }

            // The adapter receives a copy of listCategory's contents and its own path.
            adapter.apply {
                mPath = this@MovieFragment.mPath
                data.clear()
                data.addAll(listCategory)
                notifyDataSetChanged()
            }
            // context is null when the fragment is detached, so the Play Services check is
            // skipped. This code only ever disables ytPayerEnabled, never enables it.
            this@MovieFragment.context?.apply {
                val isGooglePlayServicesAvailable =
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
                        .let {
                            it == ConnectionResult.SUCCESS
                        }
                if (!isGooglePlayServicesAvailable) {
                    Global.instance().ytPayerEnabled = false
                }
            }
        }, {
            // requireContext throws if the fragment is no longer attached when the error arrives.
            Toast.makeText(
                requireContext(), it.message ?: "Get Category data error", Toast.LENGTH_SHORT
            ).show()
        })
    }

    private var dataDisposable: Disposable? = null

    /**
     * The clicked list travels as a Serializable under "result" along with its path.
     */
    override fun onMoreClickListener(list: ArrayList<*>, mPath: String, title: String) {
        val bundle = Bundle()
        // 跳转更多详细数据列表
        bundle.putSerializable("result", list)
        bundle.putString("path", mPath)

        findNavController().navigate(R.id.nav_child_video, bundle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same JSON is stored under two keys; onCreateView reads the "listCategory" key.
        Gson().toJson(listCategory).let {
            outState.putString("savedData", it)

            outState.putString("path", mPath)
            outState.putBoolean("isFirst", isFirst)
            outState.putString("listCategory", it)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Each call clears the list and issues a new request, so the page reloads whenever it
        // becomes visible again.
        if (isVisibleToUser && isVisible) {
            // 初始化数据
            initView()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }
}
