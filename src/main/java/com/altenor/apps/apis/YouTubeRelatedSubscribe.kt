/*
 * Fetches related YouTube videos as an RxJava Single emitting a list of FeedBean. On subscribe it
 * enqueues getRelatedFromApi with the caller's query map on the YouTubeHttpManager client. The
 * untyped JSON tree is then turned into beans from each item's snippet title and id.videoId. If
 * the weak Context is gone, neither callback signals. Titles containing "private" or "deleted" are
 * skipped.
 */
package com.altenor.apps.apis

import android.content.Context
import com.google.gson.internal.LinkedTreeMap
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YouTubeRelatedSubscribe(private val parameters: Map<String, Any>?, private val weakApp: Ref.ObjectRef<WeakReference<Context>>) : SingleOnSubscribe<ArrayList<FeedBean>> {
    override fun subscribe(emitter: SingleEmitter<ArrayList<FeedBean>>) {
        val service = YouTubeHttpManager.getInstance()!!
                .retrofit.create(Apis::class.java)

        // A null parameter map throws here, and Single.create delivers that exception as onError.
        service.getRelatedFromApi(parameters!!).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (weakApp.element.get() == null) {
                    return
                }
                val error = Throwable(call.request().url.toUrl().toString())
                emitter.onError(error)
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (weakApp.element.get() == null) {
                    return
                }
                if (response.isSuccessful && response.body() != null) {
                    // Because the body type is Any, Gson yields LinkedTreeMap for JSON objects and
                    // ArrayList for arrays, and the casts below depend on that shape.
                    val map = response.body() as LinkedTreeMap<String, Any>?
                    val arrList = arrayListOf<FeedBean>()
                    // Any missing key or wrong type throws and ends the loop, but beans added
                    // earlier are kept; with five items where the third has no snippet, only the
                    // first two can be emitted.
                    try {
                        val items = map!!["items"] as ArrayList<LinkedTreeMap<String, Any>>?
                        for (item in items!!) {
                            val parsed = item["snippet"] as LinkedTreeMap<String, Any>?
                            val bean = FeedBean()
                            bean.title = parsed!!["title"] as String
                            // The id field is read as a nested object, and its videoId string
                            // becomes the bean id.
                            bean.id = (item["id"] as LinkedTreeMap<String, Any>)["videoId"] as String
                            // The match ignores case: "Private video" and "Deleted video" are
                            // dropped.
                            if (!bean.title!!.contains("private", true) && !bean.title!!.contains("deleted", true)) {
                                arrList.add(bean)
                            }
                        }
                    } catch (e: Exception) {
                        Throwable(e.message)
                    }

                    // Success is emitted even after a parse failure, so callers may receive a
                    // partial or empty list.
                    emitter.onSuccess(arrList)
                } else {
                    // A non-2xx status or a null body is reported as an error whose message is the
                    // request URL.
                    val error = Throwable(call.request().url.toUrl().toString())
                    emitter.onError(error)
                }
            }
        })
    }
}
