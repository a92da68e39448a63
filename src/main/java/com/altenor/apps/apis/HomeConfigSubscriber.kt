/*
 * Starts the home menu request when the Single is subscribed: it gets DefaultHttpJsonManager for
 * bakServer, calls getMenu with menuSuffix, and lets HomeConfigCallback complete the emitter with
 * the filtered MenuEntity list.
 */
package com.altenor.apps.apis

import android.app.Activity
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class HomeConfigSubscriber(private val bakServer: String, private val menuSuffix: String, val weakAty: Ref.ObjectRef<WeakReference<Activity>?>, private val aty: Activity) : SingleOnSubscribe<ArrayList<MenuEntity>> {
    override fun subscribe(emitter: SingleEmitter<ArrayList<MenuEntity>>) {
        val call = DefaultHttpJsonManager.getInstance(bakServer)!!.retrofit.create(Apis::class.java).getMenu(  menuSuffix)
        call.enqueue(HomeConfigCallback(weakAty, aty, emitter))
    }
}
