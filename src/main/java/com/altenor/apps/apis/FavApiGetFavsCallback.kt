/*
 * Retrofit callback that turns the favourites response into a ResultMessage<YoutubeFeed> and hands
 * it to an Rx SingleEmitter, or signals an error whose message is the request URL. Both paths
 * return without signalling once the weakly held Context is collected, leaving the Single
 * uncompleted.
 */
package com.altenor.apps.apis

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.altenor.apps.model.ResultMessage
import com.altenor.apps.model.YoutubeFeed
import io.reactivex.SingleEmitter
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavApiGetFavsCallback : Callback<Any> {

    constructor(pWeakApp: Ref.ObjectRef<WeakReference<Context>>, pEmitter: SingleEmitter<ResultMessage<YoutubeFeed>>){
        weakApp = pWeakApp
        emitter = pEmitter
    }

    var weakApp: Ref.ObjectRef<WeakReference<Context>>
    var emitter : SingleEmitter<ResultMessage<YoutubeFeed>>
    override fun onFailure(call: Call<Any>, t: Throwable) {
        if (weakApp.element.get() == null) return

        // The error carries only the request URL as its message; a sync left meanwhile gets none.
        var exception = Throwable(call.request().url.toUrl().toString())
        emitter.tryOnError(exception)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (weakApp.element.get() == null) return

        // Non-2xx responses and empty bodies both take the error path.
        if (response.isSuccessful() && response.body() != null) {
            // The body arrives untyped as Any, so it is serialized back to JSON and parsed again
            // with a TypeToken to recover the generic result type.
            val json: String = Gson().toJson(response.body(), LinkedHashMap<String, Any>().javaClass)
            val result: ResultMessage<YoutubeFeed> = Gson().fromJson<ResultMessage<YoutubeFeed>>(json, object : TypeToken<ResultMessage<YoutubeFeed>>() {}.type)
            emitter.onSuccess(result)
        } else {
            var ex = Throwable(call.request().url.toUrl().toString())
            emitter.tryOnError(ex)

            System.out.print(response.raw().message)
        }
    }

}
