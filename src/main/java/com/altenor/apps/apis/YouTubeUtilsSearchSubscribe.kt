package com.altenor.apps.apis

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.EnhancedIntentService
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Shared callback holder: as a [SingleOnSubscribe] it runs a keyword search,
 * as an [OnCompleteListener] it hands a finished task back to [EnhancedIntentService].
 */
class YouTubeUtilsSearchSubscribe(val first: Any?, val second: Any?) :
    OnCompleteListener<Any?>, SingleOnSubscribe<ArrayList<FeedBean>> {

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<ArrayList<FeedBean>>) {
        // As a SingleOnSubscribe, first must be the search query map and second the app reference;
        // any other pair throws ClassCastException here.
        val data = first as Map<String, Any>
        val weakApp = second as Ref.ObjectRef<WeakReference<Context>>
        YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).doSearch(data)
            .enqueue(YouTubeUtilsDoSearchCallback(weakApp, emitter))
    }

    /**
     * Valid only when built with an EnhancedIntentService and an Intent, which are passed on with
     * the finished task.
     */
    override fun onComplete(task: Task<Any?>) {
        EnhancedIntentService.`$r8$lambda$EtJIsbHBJoRICpxpOA7WulxQhSE`(
            first as EnhancedIntentService,
            second as Intent,
            task
        )
    }
}
