/*
 * Starts the feed request each time the Single is subscribed, using the Apis service built on
 * DefaultHttpJsonManager.getInstance(""), and gives the emitter to FeedCallback, so the Single
 * completes later when Retrofit answers.
 */
package com.altenor.apps.apis

import android.app.Activity
import com.altenor.apps.model.YoutubeFeed
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class FeedSubscriber(private val path: String, val weakAty: Ref.ObjectRef<WeakReference<Activity>?>, private val aty: Activity) : SingleOnSubscribe<YoutubeFeed> {
    override fun subscribe(emitter: SingleEmitter<YoutubeFeed>) {

        val call = DefaultHttpJsonManager.getInstance("")!!.retrofit.create(Apis::class.java).getFeed(path)

        call.enqueue(FeedCallback(weakAty,aty,emitter))
    }
}
