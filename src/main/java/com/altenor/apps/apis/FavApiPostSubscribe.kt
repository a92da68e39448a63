/*
 * SingleOnSubscribe that, on each subscription, sends the email and YoutubeFeed through the
 * putFavs call on the YTAppHttpManager singleton. FavApiGetFavsCallback then completes the
 * emitter.
 */
package com.altenor.apps.apis

import android.content.Context
import com.altenor.apps.model.ResultMessage
import com.altenor.apps.model.YoutubeFeed
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class FavApiPostSubscribe : SingleOnSubscribe<ResultMessage<YoutubeFeed>> {

    constructor(pEmail: String, pYtFeed: YoutubeFeed, pWeakApp: Ref.ObjectRef<WeakReference<Context>>){
        email = pEmail
        ytFeed = pYtFeed
        weakApp = pWeakApp
    }

    val email: String
    val ytFeed: YoutubeFeed
    val weakApp: Ref.ObjectRef<WeakReference<Context>>

    override fun subscribe(emitter: SingleEmitter<ResultMessage<YoutubeFeed>>) {
        val manager = YTAppHttpManager.getInstance()!!
        if (manager.mRetrofit == null) {
            manager.mRetrofit = YTAppHttpManager.getInstance()!!.mRetrofit
        }
        // enqueue returns at once, and the emitter is completed later from the callback.
        val call = manager.mRetrofit!!.create(Apis::class.java).putFavs(email, ytFeed)
        call.enqueue(FavApiGetFavsCallback(weakApp, emitter))
    }
}
