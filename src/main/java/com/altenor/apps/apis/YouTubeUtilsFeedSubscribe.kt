/*
 * Starts a feed request on each subscription: it creates the Apis service from
 * YouTubeHttpManager's Retrofit, calls getFeedFromApi with data and enqueues
 * YouTubeUtilsFeedCallback, which signals emitter later.
 */
package com.altenor.apps.apis

import android.content.Context
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class YouTubeUtilsFeedSubscribe(
    data: HashMap<String, Any>,
    val weakApp: Ref.ObjectRef<WeakReference<Context>>,
    val beans: ArrayList<FeedBean>
) : SingleOnSubscribe<ArrayList<FeedBean>> {
    val data: Map<String, Any> = data

    override fun subscribe(emitter: SingleEmitter<ArrayList<FeedBean>>) {
        YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).getFeedFromApi(data)
            .enqueue(YouTubeUtilsFeedCallback(weakApp, emitter, beans))
    }
}
