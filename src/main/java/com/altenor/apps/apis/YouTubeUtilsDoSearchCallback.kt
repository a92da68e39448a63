/*
 * Turns a search response into a FeedBean list and completes the Single behind emitter, for which
 * YouTubeUtilsSearchSubscribe enqueues it. Both callbacks first check weakApp: while its Context
 * is gone they return without signalling emitter. Otherwise a failed call, a non-success status or
 * an empty body ends in an error, and a parsed body ends in success.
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

class YouTubeUtilsDoSearchCallback(
    val weakApp: Ref.ObjectRef<WeakReference<Context>>,
    val emitter: SingleEmitter<ArrayList<FeedBean>>
) : Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        if (weakApp.element.get() == null) {
            return
        }
        // The error carries only the request URL, not the cause t; a search left meanwhile gets none.
        emitter.tryOnError(Throwable(call.request().url.toUrl().toString()))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (weakApp.element.get() == null) {
            return
        }
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The Call is typed Any, so the body is taken as a Gson LinkedTreeMap tree whose
                // fields are reached by key and cast.
                val map = body as LinkedTreeMap<String, Any>
                val list = ArrayList<FeedBean>()
                // A malformed item stops parsing; the items read so far are still delivered.
                try {
                    // A missing items key makes this cast throw inside the try, so the search
                    // completes with an empty list, not an error.
                    for (item in map["items"] as ArrayList<LinkedTreeMap<String, Any>>) {
                        val snippet = item["snippet"] as LinkedTreeMap<String, Any>
                        val feedBean = FeedBean()
                        feedBean.title = snippet["title"] as String
                        feedBean.id = (item["id"] as LinkedTreeMap<String, Any>)["videoId"] as String
                        // Leave out private and deleted videos
                        if (!feedBean.title!!.contains("private", true) && !feedBean.title!!.contains("deleted", true)) {
                            list.add(feedBean)
                        }
                    }
                } catch (e: Exception) {
                    Throwable(e.message)
                }
                emitter.onSuccess(list)
                return
            }
        }
        emitter.tryOnError(Throwable(call.request().url.toUrl().toString()))
    }
}
