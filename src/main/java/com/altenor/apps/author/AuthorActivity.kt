/*
 * Shows one channel's page and returns the video the user picks from it. It reads an uploader URL
 * from the launching intent and fetches that channel's info through ExtractorHelper on an IO
 * thread. On the main thread it then fills in the banner, avatar, title, subscriber line and the
 * list of related items held by AuthorAdapter. Tapping a row first shows an interstitial ad. When
 * the ad closes, the stream items are turned into FeedBean entries and the chosen id, its index
 * and the whole list go back to the caller with RESULT_OK. A single Disposable tracks the current
 * fetch, so a retry or onDestroy can cancel it.
 */
package com.altenor.apps.author

import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.databinding.ActivityAuthorBinding
import com.altenor.apps.model.FeedBean
import com.altenor.apps.recommend.ListItemClickListener
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.Unity.UnityInterstitialUtils
import com.altenor.chinesevideo.R

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.NumberFormat
import java.util.Locale

import org.schabi.newpipe.extractor.channel.ChannelInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

class AuthorActivity : AppCompatActivity(), ListItemClickListener {

    /**
     * Comes only from the "mUploaderUrl" extra. When it is missing or empty, onCreate returns
     * right after setContentView, so no view is looked up and no fetch starts.
     */
    private var mUploaderUrl: String? = null
    lateinit var binding: ActivityAuthorBinding
    private lateinit var mSubscriberCount: TextView
    private lateinit var mTitle: TextView
    private lateinit var mBanner: ImageView
    private lateinit var mUserPic: CircleImageView
    private lateinit var mVideoList: RecyclerView
    /**
     * Holds the fetch in progress. It is replaced on each retry and disposed in onDestroy.
     */
    private var currentWorker: Disposable? = null
    /**
     * Counts failed fetches across retries and is never reset.
     */
    private var failedCount = 0
    private lateinit var mAdapter: AuthorAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mUploaderUrl = intent.getStringExtra("mUploaderUrl")
        if (mUploaderUrl.isNullOrEmpty()) {
            return
        }
        if (TextUtils.isEmpty(mUploaderUrl)){
            return
        }
        binding.lottieAnimation.setAnimation(R.raw.loading)
        binding.lottieAnimation.playAnimation()
        //banner pic
        mBanner = findViewById(R.id.channel_banner_image)
        //user pic
        mUserPic = findViewById(R.id.channel_avatar_view)
        //video title
        mTitle = findViewById(R.id.channel_title_view)
        mSubscriberCount = findViewById(R.id.channel_subscriber_view)
        mVideoList = findViewById(R.id.rcv_video_container)
        mVideoList.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled once the channel result arrives. This activity
        // also receives its row clicks.
        mAdapter = AuthorAdapter(this, ArrayList<Any>(), this)
        mVideoList.adapter = mAdapter
        val llAds = findViewById<LinearLayout>(R.id.llAds)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        fetchData()
        supportActionBar?.hide()
    }

    private fun fetchData() {
        // Disposing the previous subscription before starting a new one keeps at most one fetch
        // alive.
        if (currentWorker != null) currentWorker!!.dispose()
        currentWorker =
            ExtractorHelper.getChannelInfo(0, mUploaderUrl, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ result: ChannelInfo ->
                    if (result.subscriberCount != -1L) {
                        // A subscriberCount of -1 hides the subscriber line; any other value is
                        // formatted with the locale built from the content-language preference.
                        val count = result.subscriberCount
                        val sp = PreferenceManager.getDefaultSharedPreferences(this)
                        val ln = sp.getString(
                            getString(R.string.content_language_key),
                            getString(R.string.default_language_value)
                        )
                        // A two-letter setting such as "fr" gives Locale("fr"). A setting with an
                        // underscore, such as "pt_BR", uses the first two characters as the
                        // language and the text after the underscore as the country. Anything
                        // else, or any exception, falls back to the device default.
                        val locale: Locale = try {
                            if (ln!!.length == 2) {
                                Locale(ln)
                            } else if (ln.contains("_")) {
                                Locale(ln.substring(0, 2), ln.substring(ln.indexOf("_") + 1, ln.length))
                            } else {
                                Locale.getDefault()
                            }
                        } catch (e: Exception) {
                            Locale.getDefault()
                        }
                        val formattedViewCount =
                            NumberFormat.getInstance(locale).format(count)
                        // Zero uses its own string. Otherwise the count is clamped to the Int
                        // range only to pick the plural form, so 3,000,000,000 picks the form as
                        // Int.MAX_VALUE, while the displayed text keeps the full formatted number.
                        val subscribers = if (count == 0L) {
                            getString(R.string.no_subscribers)
                        } else {
                            resources.getQuantityString(
                                R.plurals.subscribers,
                                count.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong())
                                    .toInt(),
                                formattedViewCount
                            )
                        }
                        mSubscriberCount.text = subscribers
                        mSubscriberCount.visibility = View.VISIBLE
                    } else {
                        mSubscriberCount.visibility = View.GONE
                    }
                    // Only the first banner and the first avatar are loaded. When a list is empty,
                    // that view keeps its layout default.
                    if (result.banners.size > 0) {
                        Glide.with(this).load(result.banners[0].url).into(mBanner)
                    }
                    if (result.avatars.size > 0) {
                        Glide.with(this).load(result.avatars[0].url).into(mUserPic)
                    }
                    // The channel's name and its videos.
                    mTitle.text = result.name
                    // Appends rather than replaces. Items of any type are added, but the adapter
                    // only binds StreamInfoItem.
                    mAdapter.mData.addAll(result.relatedItems)
                    mAdapter.notifyDataSetChanged()
                    // The loading animation stops only on success.
                    binding.lottieAnimation.cancelAnimation()
                    binding.lottieAnimation.visibility = View.GONE
                }, {
                    // Error path: the check happens before the increment, so a retry runs while
                    // failedCount is 0 or 1, giving three attempts in all. After that the failure
                    // is only logged and the animation keeps playing.
                    if (failedCount < 2) {
                        fetchData()
                    } else {
                        Log.d("AuthorAct", "failed get data")
                    }
                    failedCount++
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        currentWorker?.dispose()
    }

    /**
     * Each StreamInfoItem's id is the URL text after its last "v=", so ".../watch?v=abc" gives
     * "abc". Entries of other types are skipped, so index counts stream items only. index ends at
     * the last entry whose id matches the tapped item and stays 0 when nothing matches or the
     * tapped entry is not a stream item.
     */
    fun afterInterAdsClosed(position: Int) {
        val temp = ArrayList<FeedBean>()
        val curr = mAdapter.mData[position]
        var index = 0
        if (curr is StreamInfoItem) {
            val currID = curr.url.split("v=").last()
            for (item in mAdapter.mData) {
                if (item is StreamInfoItem) {
                    val bean = FeedBean()
                    val itemID = item.url.split("v=").last()
                    bean.id = itemID
                    bean.title = item.name
                    temp.add(bean)
                    if (itemID == currID) {
                        index = temp.size - 1
                    }
                }
            }
        }
        // The caller receives the selected id, its index within the filtered list, and the whole
        // list as a serializable extra.
        intent.putExtra("VideoId", temp[index].id)
        intent.putExtra("position", index)
        intent.putExtra("relatedList", temp)
        // The launching intent is reused, so its original extras go back along with the new ones.
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Global.instance().adSource picks the ad helper: "iron" selects IronInterstitialUtils and any
     * other value selects UnityInterstitialUtils. The result is delivered only from onAdClosed,
     * and onShowing does nothing.
     */
    override fun onItemClickListener(position: Int) {
        if (Global.instance().adSource == "iron") {
            IronInterstitialUtils.instance.showInterstitialAd(object : IronInterstitialUtils.InterAdsListener {
                override fun onAdClosed() {
                    afterInterAdsClosed(position)
                }

                override fun onShowing() {

                }
            })
        } else {
            UnityInterstitialUtils.instance.showInterstitialAd(object : UnityInterstitialUtils.InterAdsListener {
                override fun onAdClosed() {
                    afterInterAdsClosed(position)
                }

                override fun onShowing() {

                }
            }, this)
        }
    }

    /**
     * List-level clicks have no effect on this screen.
     */
    override fun onListClickListener(position: Int) {

    }
}
