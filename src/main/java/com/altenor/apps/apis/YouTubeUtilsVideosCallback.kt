/*
 * Turns a playlist items response into a FeedBean list and completes the Single behind emitter;
 * YouTubeUtilsVideosSubscribe enqueues it with the playlist query. Each title comes from the
 * item's snippet and each id from snippet.resourceId.videoId. Items whose title holds private or
 * deleted, ignoring case, are dropped. While weakApp's Context is gone, neither callback signals
 * emitter; otherwise a failure, a non-success status or an empty body ends in an error.
 */
package com.altenor.apps.apis

import android.content.Context
import com.google.gson.internal.LinkedTreeMap
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleEmitter
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YouTubeUtilsVideosCallback(
    val weakApp: Ref.ObjectRef<WeakReference<Context>>,
    val emitter: SingleEmitter<ArrayList<FeedBean>>
) : Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        if (weakApp.element.get() == null) {
            return
        }
        // This uses onError, not tryOnError, so in RxJava 2 an error after disposal goes to the
        // global error handler.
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
                val items = (body as LinkedTreeMap<String, Any>)["items"] as ArrayList<LinkedTreeMap<String, Any>>
                val feedBeans = ArrayList<FeedBean>()
                for (item in items) {
                    val snippet = item["snippet"] as LinkedTreeMap<String, Any>
                    val feedBean = FeedBean()
                    feedBean.title = snippet["title"] as String
                    val resourceId = snippet["resourceId"] as LinkedTreeMap<String, Any>
                    feedBean.id = resourceId["videoId"] as String
                    // Leave out private and deleted videos
                    if (!feedBean.title!!.contains("private", true) && !feedBean.title!!.contains("deleted", true)) {
                        feedBeans.add(feedBean)
                    }
                }
                emitter.onSuccess(feedBeans)
                return
            }
        }
        emitter.onError(Throwable(call.request().url.toUrl().toString()))
    }
}
