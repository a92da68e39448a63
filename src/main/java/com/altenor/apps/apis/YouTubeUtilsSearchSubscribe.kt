package com.altenor.apps.apis

import android.content.Context
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Runs a keyword search.
 */
class YouTubeUtilsSearchSubscribe(val query: Any?, val appRef: Any?) :
    SingleOnSubscribe<ArrayList<FeedBean>> {

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<ArrayList<FeedBean>>) {
        // As a SingleOnSubscribe, query must be the search query map and appRef the app reference;
        // any other pair throws ClassCastException here.
        val data = query as Map<String, Any>
        val weakApp = appRef as Ref.ObjectRef<WeakReference<Context>>
        YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).doSearch(data)
            .enqueue(YouTubeUtilsDoSearchCallback(weakApp, emitter))
    }
}
