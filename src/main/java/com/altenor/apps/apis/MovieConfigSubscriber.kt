/*
 * Enqueues a Call supplied by the caller when the Single is subscribed, and MovieConfigCallback
 * completes it. A Retrofit Call can be enqueued only once, so subscribing again needs a new Call.
 */
package com.altenor.apps.apis

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import retrofit2.Call

class MovieConfigSubscriber(private val call: Call<Any>, val weakAty: Ref.ObjectRef<WeakReference<Activity>?>, activity: FragmentActivity) : SingleOnSubscribe<HashMap<String, MovieConfig>> {
    private val aty = activity

    override fun subscribe(emitter: SingleEmitter<HashMap<String, MovieConfig>>) {
        call.enqueue(MovieConfigCallback(weakAty, aty, emitter))
    }
}
