/*
 * Completes an RxJava Single with a YouTube feed from a Retrofit call that FeedSubscriber creates
 * with the same activity holder and activity. Both methods return without emitting when the
 * activity is gone or finishing. A successful response with a body goes to onSuccess; any other
 * outcome signals an error and logs the request URL.
 */
package com.altenor.apps.apis

import android.app.Activity
import android.util.Log
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.utils.Common
import io.reactivex.SingleEmitter
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedCallback(val weakAty: Ref.ObjectRef<WeakReference<Activity>?>, private val aty: Activity, private val emitter: SingleEmitter<YoutubeFeed>) : Callback<YoutubeFeed> {
    override fun onFailure(call: Call<YoutubeFeed>, t: Throwable) {
        // Results are dropped once the activity is gone or finishing, errors also once the
        // subscriber left
        if (weakAty.element?.get() == null || aty.isFinishing) return
        emitter.tryOnError(Throwable("Get feed data error"))
        Common.logJsonError("YoutubeFeed", call.request().url.toUrl().toString())
    }

    override fun onResponse(call: Call<YoutubeFeed>, response: Response<YoutubeFeed>) {
        if (weakAty.element?.get() == null || aty.isFinishing) return;
        val url = call.request().url.toUrl().toString()

        // isSuccessful covers every 2xx code, but a 2xx answer with an empty body, such as 204,
        // still counts as no feed.
        if (response.isSuccessful && response.body() != null) {
            emitter.onSuccess(response.body()!!)
            return
        }
        emitter.tryOnError(Throwable("No feed data "))
        Common.logJsonError("YoutubeFeed", url)
        Log.i("NetUtils", "No feed data $url")
    }
}
