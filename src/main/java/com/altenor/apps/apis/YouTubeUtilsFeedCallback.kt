/*
 * Builds the shown feed from a video details response and completes the Single behind emitter;
 * YouTubeUtilsFeedSubscribe enqueues it with beans, an earlier listing. Each item becomes a
 * FeedBean with its id and any allowed or blocked region lists. It takes its title from a bean in
 * beans with the same id, and is kept only when Common.shouldShow accepts those lists. While
 * weakApp's Context is gone, neither callback signals emitter.
 */
package com.altenor.apps.apis

import android.content.Context
import com.google.gson.internal.LinkedTreeMap
import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import io.reactivex.SingleEmitter
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YouTubeUtilsFeedCallback(
    val weakApp: Ref.ObjectRef<WeakReference<Context>>,
    val emitter: SingleEmitter<ArrayList<FeedBean>>,
    val beans: ArrayList<FeedBean>
) : Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        if (weakApp.element.get() == null) {
            return
        }
        emitter.onError(Throwable(call.request().url.toUrl().toString()))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (weakApp.element.get() == null) {
            return
        }
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // No try surrounds this parsing, so a missing key or a mismatched type throws out
                // of onResponse and emitter is not signalled.
                val items = (body as LinkedTreeMap<String, Any>)["items"] as ArrayList<LinkedTreeMap<String, Any>>
                val shownItems = ArrayList<FeedBean>()
                for (item in items) {
                    val contentDetails = item["contentDetails"] as LinkedTreeMap<String, Any>
                    val feedBean = FeedBean()
                    // Here id is a plain string, not the nested map that search results carry.
                    feedBean.id = item["id"] as String
                    // regionRestriction is optional, and either of its lists may be absent on its
                    // own; an absent list leaves that FeedBean field untouched.
                    if (contentDetails["regionRestriction"] != null) {
                        val regionRestriction = contentDetails["regionRestriction"] as LinkedTreeMap<String, Any>
                        val blocked = regionRestriction["blocked"]
                        if (blocked != null) {
                            feedBean.blocked = blocked as ArrayList<String>
                        }
                        val allowed = regionRestriction["allowed"]
                        if (allowed != null) {
                            feedBean.allowed = allowed as ArrayList<String>
                        }
                    }
                    // Titles come from the earlier listing; the last bean with the same id wins
                    for (known in beans) {
                        if (known.id == feedBean.id) {
                            feedBean.title = known.title
                        }
                    }
                    if (Common.shouldShow(feedBean.allowed, feedBean.blocked)) {
                        shownItems.add(feedBean)
                    }
                }
                // Beans keep the order of items.
                emitter.onSuccess(shownItems)
                return
            }
        }
        emitter.onError(Throwable(call.request().url.toUrl().toString()))
    }
}
