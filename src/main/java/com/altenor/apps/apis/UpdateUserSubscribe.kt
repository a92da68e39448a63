/*
 * Wraps one Retrofit update-user call as an RxJava Single source. On subscribe it builds the Apis
 * service from the shared YTAppHttpManager client and enqueues updateUser. It then turns the
 * asynchronous callback into one onSuccess or onError. Both callbacks first check the weakly held
 * Context and return without signalling if it has been cleared, so the Single then never
 * completes.
 */
package com.altenor.apps.apis

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.altenor.apps.model.ResultMessage
import com.altenor.apps.model.User
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUserSubscribe(private val user: User, private val weakApp: Ref.ObjectRef<WeakReference<Context>>) : SingleOnSubscribe<ResultMessage<User>> {

    override fun subscribe(emitter: SingleEmitter<ResultMessage<User>>) {
        val retrofit = YTAppHttpManager.getInstance()!!.mRetrofit
                ?: YTAppHttpManager.getInstance()!!.mRetrofit!!
        val service = retrofit.create(Apis::class.java)

        service.updateUser(user).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (weakApp.element.get() == null) {
                    return
                }
                // The error message is only the request URL; the Throwable t from the transport is
                // not passed on.
                val error = Throwable(call.request().url.toUrl().toString())
                emitter.onError(error)
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (weakApp.element.get() == null) {
                    return
                }
                if (response.isSuccessful && response.body() != null) {
                    // Callback<Any> leaves the body as Gson's untyped map tree, so it is
                    // serialized back to JSON and parsed with a TypeToken to get a typed
                    // ResultMessage<User>.
                    val data = Gson().toJson(response.body(), LinkedHashMap::class.java)
                    val result = Gson().fromJson<ResultMessage<User>>(data, object : TypeToken<ResultMessage<User>>() {}.type)
                    emitter.onSuccess(result)
                } else {
                    // A non-2xx status or an empty body is also reported as an error carrying the
                    // URL; the HTTP status message is printed only after onError.
                    val error = Throwable(call.request().url.toUrl().toString())
                    emitter.onError(error)
                    print(response.raw().message)
                }
            }
        })
    }
}
