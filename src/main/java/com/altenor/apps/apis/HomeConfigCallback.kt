/*
 * Turns a home menu configuration response into a list of MenuEntity for an RxJava Single. The
 * untyped body is re-serialized with Gson and read as a JSON object whose keys name menu entries.
 * The first element of each key's array holds visibility rules, and Common.shouldShow decides from
 * them whether the entry is kept. While parsing, ytPlayer and cellShape values also update the
 * shared Global instance. As in FeedCallback, nothing is emitted once the activity is gone or
 * finishing.
 */
package com.altenor.apps.apis

import android.app.Activity
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import io.reactivex.SingleEmitter
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeConfigCallback(val weakAty: Ref.ObjectRef<WeakReference<Activity>?>, private val aty: Activity, private val emitter: SingleEmitter<ArrayList<MenuEntity>>) : Callback<Any> {
    override fun onFailure(call: Call<Any>, t: Throwable) {

        // Same liveness guard as in onResponse; the error message is only the request URL.
        if (weakAty.element?.get() == null || aty.isFinishing) return
        val url = call.request().url.toUrl().toString()
        emitter.onError(Throwable(url))
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (weakAty.element?.get() == null || aty.isFinishing) return;
        val menuEntities = ArrayList<MenuEntity>()
        val url = call.request().url.toUrl().toString()
        if (response.isSuccessful && response.body() != null) {
            // isSuccessful already holds here, but only status 200 is parsed; any other 2xx code
            // fails the Single.
            if (response.raw().code == 200) {
                try {
                    val gson = Gson()
                    // The body is typed Any, so Gson turns it back into JSON text that is then
                    // parsed as a JSON object.
                    val jsonObject = gson.toJson(response.body())
                    val base: JsonObject? = JsonParser.parseString(jsonObject).asJsonObject
                    var allowedList: List<JustConfig>? = null
                    var blockedList: List<JustConfig>? = null
                    var showInDays = 0
                    var allowedLang: List<JustConfig>? = null
                    var blockedLang: List<JustConfig>? = null

                    if (base != null) {
                        // Keys are visited in the order the JSON object holds them, so menu
                        // entries keep the server's order.
                        for (key: String? in base.keySet()) {
                            val menuType: Type = object : TypeToken<List<JustConfig>>() {}.type

                            // The rule variables are declared outside the loop, so each branch
                            // sets all five; otherwise an entry with an empty array would inherit
                            // the previous entry's rules.
                            if (base.getAsJsonArray(key).size() < 1) {
                                // No rules for this entry
                                allowedList = null
                                blockedList = null
                                showInDays = 0
                                allowedLang = null
                                blockedLang = null
                            } else {
                                // Only the first object in the array is read; later elements are
                                // ignored.
                                val cellJson = base.getAsJsonArray(key)[0]

                                allowedList = if (cellJson.asJsonObject.has("allowed")) gson.fromJson(gson.toJson(cellJson.asJsonObject["allowed"]), menuType) else null
                                blockedList = if (cellJson.asJsonObject.has("blocked")) gson.fromJson(gson.toJson(cellJson.asJsonObject["blocked"]), menuType) else null
                                blockedLang = if (cellJson.asJsonObject.has("blockedLang")) gson.fromJson(gson.toJson(cellJson.asJsonObject["blockedLang"]), menuType) else null
                                allowedLang = if (cellJson.asJsonObject.has("allowedLang")) gson.fromJson(gson.toJson(cellJson.asJsonObject["allowedLang"]), menuType) else null
                                showInDays = if (cellJson.asJsonObject.has("showInDays")) cellJson.asJsonObject["showInDays"].asInt else 0
                                // Global is written per entry, so when several entries set
                                // ytPlayer or cellShape, the last one in key order wins.
                                if (cellJson.asJsonObject.has("ytPlayer")) Global.instance().ytPayerEnabled = cellJson.asJsonObject["ytPlayer"].asBoolean
                                if(cellJson.asJsonObject.has("cellShape"))
                                    Global.instance().cellShape=cellJson.asJsonObject["cellShape"].asString

                            }
                            // Key is "id|title"; an empty title falls back to the id
                            val name: List<String> = key!!.split("|")
                            if (Common.shouldShow(allowedList, blockedList, showInDays, allowedLang, blockedLang)) {
                                // For example, key "news|" splits into ["news", ""], giving
                                // MenuEntity("news", "news").
                                menuEntities.add(MenuEntity(name[0], if (name[1].isNotEmpty()) name[1] else name[0]))
                            }
                        }
                    }
                } catch (e: Exception) {
                    emitter.onError(Throwable(url))
                }

                emitter.onSuccess(menuEntities)
            } else {
                emitter.onError(Throwable(url))
            }
        } else {
            emitter.onError(Throwable(url))
            Log.i("NetUtils", "No menu data " + Throwable(url))
        }
    }
}
