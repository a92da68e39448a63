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
class YouTubeUtilsVideosSubscribe(val first: Any?, val second: Any?) :
    SingleOnSubscribe<ArrayList<FeedBean>> {

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<ArrayList<FeedBean>>) {
        // As a SingleOnSubscribe, first holds the playlist query map and second the app reference.
        val data = first as Map<String, Any>
        val weakApp = second as Ref.ObjectRef<WeakReference<Context>>
        YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).getVideosByListID(data)
            .enqueue(YouTubeUtilsVideosCallback(weakApp, emitter))
    }
}
