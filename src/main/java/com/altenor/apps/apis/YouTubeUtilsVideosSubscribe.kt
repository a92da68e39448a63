package com.altenor.apps.apis

import android.content.Context
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Loads the videos of a playlist.
 */
class YouTubeUtilsVideosSubscribe(val query: Any?, val appRef: Any?) :
    SingleOnSubscribe<ArrayList<FeedBean>> {

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<ArrayList<FeedBean>>) {
        // As a SingleOnSubscribe, query holds the playlist query map and appRef the app reference.
        val data = query as Map<String, Any>
        val weakApp = appRef as Ref.ObjectRef<WeakReference<Context>>
        YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).getVideosByListID(data)
            .enqueue(YouTubeUtilsVideosCallback(weakApp, emitter))
    }
}
