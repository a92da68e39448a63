package com.altenor.apps.apis

import android.content.Context
import com.altenor.apps.model.FeedBean
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

object YouTubeUtils {

    /**
     * The given playlist items that may play in this country, by the videos endpoint's region
     * rules (p: part, key, comma-joined ids), titles kept from items. The caller waits for the
     * answer; the request itself runs on the io scheduler.
     */
    fun findOutMusicOrOpenMusic(context: Context?, items: ArrayList<FeedBean>, p: MutableMap<String, Any>): ArrayList<FeedBean> {
        val weakApp = Ref.ObjectRef<WeakReference<Context>>()
        weakApp.element = WeakReference(context)
        val call = YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).getFeedFromApi(p)
        return Single.create<ArrayList<FeedBean>> { emitter ->
            val callback = YouTubeUtilsFeedCallback(weakApp, emitter, items)
            try {
                callback.onResponse(call, call.execute())
            } catch (e: IOException) {
                callback.onFailure(call, e)
            }
        }.subscribeOn(Schedulers.io()).blockingGet()
    }
}
