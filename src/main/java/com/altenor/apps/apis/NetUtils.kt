package com.altenor.apps.apis

import android.app.Activity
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
}
