package com.altenor.apps.apis

import android.app.Activity
import com.altenor.apps.model.YoutubeFeed
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

object NetUtils {

    /**
     * The menu request for Single.create: a non-empty bakServer rebuilds the client from
     * Global.curServer, menuSuffix picks the menu file.
     */
    @Suppress("UNCHECKED_CAST")
    fun fetchDatas(bakServer: String, menuSuffix: String, ref: WeakReference<out Activity>, aty: Activity): SingleOnSubscribe<ArrayList<MenuEntity>> {
        val weakAty = Ref.ObjectRef<WeakReference<Activity>?>()
        weakAty.element = ref as WeakReference<Activity>
        return HomeConfigSubscriber(bakServer, menuSuffix, weakAty, aty)
    }

    /**
     * The menu as a Single (HomeFragment), delivered where the request's callback runs.
     */
    fun getHomeMenu(bakServer: String, menuSuffix: String, aty: Activity): Single<ArrayList<MenuEntity>> =
        Single.create(fetchDatas(bakServer, menuSuffix, WeakReference(aty), aty))

    /**
     * One feed of the app's JSON tree, e.g. "home/top"; nothing is delivered once aty is gone.
     */
    fun getDataOb(aty: Activity, path: String): Single<YoutubeFeed> {
        val weakAty = Ref.ObjectRef<WeakReference<Activity>?>()
        weakAty.element = WeakReference(aty)
        return Single.create(FeedSubscriber(path, weakAty, aty))
    }
}
