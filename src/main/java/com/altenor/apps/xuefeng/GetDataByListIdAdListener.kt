/*
 * Fetches a playlist's entries while an interstitial ad is showing and hands them to a listener
 * once the ad has closed. onShowing loads the playlist with the extractor on an io thread and
 * turns up to 50 entries into FeedBean objects. Unless region detection is off, the extractor has
 * failed more than once or the API quota is marked as spent, it then sends their ids to a YouTube
 * API helper to refine the list. Whichever of onAdClosed or the fetch callbacks finishes last
 * delivers the list. The two sides coordinate through companion fields, so every instance shares
 * selectedData and adClosed.
 */
package com.altenor.apps.xuefeng

import android.app.Activity
import android.widget.Toast

import com.altenor.apps.apis.YouTubeUtils
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.StatisticsNoShow
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.lang.ref.WeakReference

import org.schabi.newpipe.extractor.exceptions.ExtractionException

class GetDataByListIdAdListener constructor(private val listId: String, private val listener: ListIdItemsListener) : IronInterstitialUtils.InterAdsListener {
    // State shared between the ad callbacks and the pending playlist request
    companion object {
        /**
         * Latest usable list. onAdClosed dereferences it with !!, so it must be non-null before
         * the ad closes.
         */
        var selectedData:ArrayList<FeedBean>? = null
        /**
         * Set when the ad closes before any data has arrived. Each success path then delivers as
         * soon as it stores a result.
         */
        var adClosed = false
        var dataDisposable:Disposable? = null
        var listener:ListIdItemsListener? = null
        var aty:Activity? = null
        var regionDetect = false
    }

    /**
     * Delivers to the constructor's listener, while the asynchronous paths below deliver through
     * Companion.listener.
     */
    override fun onAdClosed() {
        if (selectedData!!.size > 0) {
            listener.onGotItems(selectedData!!)
        } else {
            //in case slow network data of GetDataByListIdAdListener come later
            adClosed = true
            Global.instance().extractorFailedCount += 1
        }
    }

    /**
     * Starts loading while the ad is on screen, so the data can be ready by the time it closes.
     */
    override fun onShowing() {
        try {
            ExtractorHelper.getPlaylistInfo(0, listId, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                if (it != null) {
                    val item = ArrayList<FeedBean>()
                    for (i in it.relatedItems) {
                        if (i != null) {
                            val feedBean = FeedBean()
                            // The id is taken as the text after the last "v=", so "watch?v=abc"
                            // gives "abc".
                            feedBean.id = i.url.split("v=").last()
                            feedBean.title = i.name
                            val statistics = StatisticsNoShow()
                            statistics.viewCount = i.viewCount.toDouble()
                            // Integer division happens before the conversion, so 150 becomes 2.0
                            // and the remainder is dropped.
                            statistics.duration = (i.duration / 60).toDouble()
                            feedBean.statisticsNoShow = statistics
                            item.add(feedBean)
                        }
                        // Null entries are skipped and not counted, so the list stops at 50 real
                        // items.
                        if (item.size == 50) break
                    }
                    // Region detection is off or the extractor has already failed twice: use the
                    // extractor list as it is.
                    if (!regionDetect || Global.instance().extractorFailedCount > 1) {
                        selectedData = item
                        if (adClosed) {
                            Companion.listener?.onGotItems(item)
                        }
                        return@subscribe
                    }
                    // Once the quota is marked as reached, the API call is skipped for good.
                    if (Global.instance().reachedQuota) {
                        selectedData = item
                        if (adClosed) {
                            Companion.listener?.onGotItems(selectedData!!)
                        }
                        return@subscribe
                    }
                    // Cancels any earlier API request so that a stale result cannot overwrite this
                    // one.
                    dataDisposable?.dispose()
                    val context = aty!!
                    val params: MutableMap<String, Any> = HashMap()
                    params["part"] = "contentDetails"
                    params["key"] = ConfigEntity.apiKey
                    val ids = ArrayList<String>()
                    for ((index, feedBean) in item.withIndex()) {
                        if (index == 50) {
                            break
                        }
                        ids.add(feedBean.id)
                    }
                    // Ids are sent comma-separated in a single request.
                    params["id"] = ids.joinToString(",")
                    // The background task holds the activity only weakly, so get() may return null
                    // if it has gone away.
                    val weakReference = WeakReference(context)
                    dataDisposable = Single.create(
                            SingleOnSubscribe<ArrayList<FeedBean>> { emitter ->
                                emitter.onSuccess(YouTubeUtils.findOutMusicOrOpenMusic(weakReference.get(), item, params))
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ result ->
                        if (result != null && result.size > 0) {
                            selectedData = result
                            if (adClosed) {
                                Companion.listener?.onGotItems(result)
                            }

                        } else {
                            // On an empty result, selectedData keeps its old value and the
                            // listener is not notified.
                            Common.showOkAlert(aty!!, "List is empty")
                        }
                    }) {
                        // Any API error is treated as quota exhaustion and falls back to the
                        // unfiltered extractor list.
                        selectedData = item
                        Global.instance().reachedQuota = true
                        if (adClosed) {
                            Companion.listener?.onGotItems(item)
                        }
                        Toast.makeText(aty!!, "Reached Quota", Toast.LENGTH_SHORT).show()
                        Common.logEvent("Api_ReachedQuota", "apiKey", ConfigEntity.apiKey)
                    }
                }
            }, {
                // Extractor failures notify the listener at once, whether or not the ad has
                // closed.
                it.printStackTrace()
                Global.instance().extractorFailedCount += 1
                Companion.listener?.onFailedGotItems()
            })
        } catch (e: ExtractionException) {
            // Exceptions thrown while the request is being built, before subscription, land here.
            Companion.listener?.onFailedGotItems()
            Global.instance().extractorFailedCount += 1
        } catch (e:IOException){
            Global.instance().extractorFailedCount += 1
            Companion.listener?.onFailedGotItems()
        }
    }
}
