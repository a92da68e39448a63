/*
 * Holds a page of FeedBean items and fetches videos related to a video id, passing the result to a
 * listener as a new YoutubeFeed. getRelated stores the listener and picks a source. It uses the
 * stream extractor while the shared Global instance has counted no extractor failure. Otherwise it
 * uses the web API unless the quota flag is set, and failing that it reports failure at once. Each
 * extractor failure raises the shared counter, so later requests from any feed go to the API.
 */
package com.altenor.apps.model

import android.app.Activity

import androidx.annotation.Keep

import com.altenor.apps.apis.YouTubeRelatedUtils
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.components.extroctor.RelatedStreamInfo
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.HashMap

import kotlin.jvm.internal.Ref

import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

@Keep
class YoutubeFeed : Serializable{
    var pageInfo: PageInfoBean? = null
    var items: MutableList<FeedBean> = ArrayList()
    /**
     * getRelated assigns this before either fetch starts, and both callbacks read it at delivery
     * time. A later getRelated call therefore redirects the result of a request still pending.
     */
    private var listener: RelatedVideoListener? = null
    /**
     * Only the extractor path keeps its subscription here, so a new extractor request disposes the
     * previous one first.
     */
    private var searchDisposable: Disposable? = null


    interface RelatedVideoListener {
        fun onGotRelated(feed: YoutubeFeed)

        fun onFailedRelated(msg: String)
    }

    private fun getRelatedByApi(videoId: String, aty: Activity) {
        val params = HashMap<String, String>()
        params["part"] = "snippet"
        params["key"] = ConfigEntity.apiKey
        params["maxResults"] = "25"
        params["type"] = "video"
        params["videoEmbeddable"] = "true"
        params["relatedToVideoId"] = videoId
        params["regionCode"] = Global.countryCode

        // The activity is handed over as a weak reference inside a mutable Ref wrapper, so the
        // request does not keep it alive.
        val wAty = Ref.ObjectRef<WeakReference<Activity>>()
        wAty.element = WeakReference(aty)

        // Unlike the extractor path, no schedulers are applied and the returned Disposable is not
        // kept.
        Single.create(
            YouTubeRelatedUtils.relatedVideosSource(
                params,
                wAty
            )
        ).subscribe(
            Consumer<ArrayList<FeedBean>> {
                val feeds = YoutubeFeed().apply {
                    items = it
                }
                listener?.onGotRelated(feeds)
            },
            Consumer<Throwable> {
                listener?.onFailedRelated(it.message ?: it.toString())
            }
        )
    }

    private fun getRelatedByExtractor(videoId: String) {
        searchDisposable?.dispose()
        searchDisposable = ExtractorHelper.getStreamInfo(
            0,
            "https://www.youtube.com/watch?v=$videoId",
            true
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<StreamInfo> { streamInfo ->
                    val feeds = RelatedStreamInfo.getInfo(streamInfo)
                    val relatedItems = ArrayList<FeedBean>()
                    for (row in feeds.relatedItems) {
                        if (row is StreamInfoItem) {
                            val fb = FeedBean()
                            if (row.thumbnails.size > 0) {
                                val strUrl = row.thumbnails[0].url
                                // Uses the 11 characters at positions 23 to 33 of the first
                                // thumbnail URL as the id. An item without thumbnails keeps the
                                // default id.
                                fb.id = strUrl.substring(23, 34)
                            }
                            fb.title = row.name
                            relatedItems.add(fb)
                        }
                    }
                    YoutubeFeed().apply {
                        items = relatedItems
                    }.let { yf ->
                        listener?.onGotRelated(yf)
                    }
                    // The subscription is disposed once the result has been delivered; the
                    // disposed object stays here until the next request.
                    searchDisposable?.dispose()
                },
                Consumer<Throwable> { t ->
                    Global.instance().extractorFailedCount += 1
                    searchDisposable?.dispose()
                    listener?.onFailedRelated(t.message ?: t.toString())
                }
            )
    }

    fun getRelated(videoId: String, context: Activity, myListener: RelatedVideoListener) {
        listener = myListener
        val cfg = Global.instance()
        // A single recorded extractor failure moves all later requests to the API.
        if (cfg.extractorFailedCount < 1) // first try the extractor
            getRelatedByExtractor(videoId)
        else if (!cfg.reachedQuota)
            getRelatedByApi(videoId, context)
        else
            listener?.onFailedRelated("Quota reached and extractor failed!")
    }
}
