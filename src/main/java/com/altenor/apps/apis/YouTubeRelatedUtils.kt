package com.altenor.apps.apis

import android.app.Activity
import android.content.Context
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

object YouTubeRelatedUtils {

    /**
     * Related videos from the YouTube Data API search, for Single.create.
     */
    @Suppress("UNCHECKED_CAST")
    fun relatedVideosSource(params: HashMap<String, String>, wAty: Ref.ObjectRef<WeakReference<Activity>>): SingleOnSubscribe<ArrayList<FeedBean>> =
        YouTubeRelatedSubscribe(params, wAty as Ref.ObjectRef<WeakReference<Context>>)
}
