/*
 * Parses a category configuration response into a map from category id to MovieConfig for an
 * RxJava Single. Like HomeConfigCallback, it re-serializes the untyped body with Gson and reads
 * the first object under each "id|title" key. An entry is kept only when Common.shouldShow accepts
 * its rules. A bad status or a parse failure is only logged, and the Single still succeeds with
 * whatever entries were collected, possibly none. Only onFailure signals an error.
 */
package com.altenor.apps.apis

import android.app.Activity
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

class MovieConfigCallback(private val weakAty: Ref.ObjectRef<WeakReference<Activity>?>, private val aty: Activity, private val emitter: SingleEmitter<HashMap<String, MovieConfig>>) : Callback<Any> {

    override fun onFailure(call: Call<Any>, t: Throwable) {
        if (weakAty.element?.get() == null || aty.isFinishing) return
        emitter.tryOnError(Throwable("Get Category data error"))

        Common.logJsonError("Category", call.request().url.toUrl().toString())
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (weakAty.element?.get() == null || aty.isFinishing) return;
        // A LinkedHashMap keeps categories in the order their keys were read, even though the
        // Single is typed as HashMap.
        val hashMap = LinkedHashMap<String, MovieConfig>()
        // Any status other than 200, or a missing body, is logged and yields an empty map.
        if (response.raw().code == 200 && response.body() != null) {
            try {
                val gson = Gson()
                val jsonObject = gson.toJson(response.body())
                val base: JsonObject? = JsonParser.parseString(jsonObject).asJsonObject

                var allowedList: List<JustConfig>? = null
                var blockedList: List<JustConfig>? = null
                var blockedLang: List<JustConfig>? = null
                var allowedLang: List<JustConfig>? = null
                var showInDays = 0

                if (base != null) {
                    for (key: String? in base.keySet()) {
                        val menuType: Type = object : TypeToken<List<JustConfig>>() {}.type
                        // cellShape is reset for each key, so a category without a cellShape field
                        // gets the normal shape rather than the previous category's.
                        var cellShape = Common.cellShapeNormal
                        val spans: Int
                        // The rule variables live outside the loop, so this branch clears them to
                        // keep the previous category's rules from applying to an entry with an
                        // empty array.
                        if (base.getAsJsonArray(key).size() < 1) {
                            spans = 1
                            allowedList = null
                            blockedList = null
                            showInDays = 0
                            allowedLang = null
                            blockedLang = null
                        } else {
                            val cellJson = base.getAsJsonArray(key)[0]
                            allowedList = if (cellJson.asJsonObject.has("allowed")) gson.fromJson(gson.toJson(cellJson.asJsonObject["allowed"]), menuType) else null
                            blockedList = if (cellJson.asJsonObject.has("blocked")) gson.fromJson(gson.toJson(cellJson.asJsonObject["blocked"]), menuType) else null
                            // This cellShape goes only into this category's MovieConfig; the menu
                            // callback instead writes it to Global.
                            if (cellJson.asJsonObject.has("cellShape")) cellShape = cellJson.asJsonObject["cellShape"].asString
                            spans = if (cellJson.asJsonObject.has("columns")) cellJson.asJsonObject["columns"].asInt else 1

                            blockedLang = if (cellJson.asJsonObject.has("blockedLang")) gson.fromJson(gson.toJson(cellJson.asJsonObject["blockedLang"]), menuType) else null
                            allowedLang = if (cellJson.asJsonObject.has("allowedLang")) gson.fromJson(gson.toJson(cellJson.asJsonObject["allowedLang"]), menuType) else null
                            showInDays = if (cellJson.asJsonObject.has("showInDays")) cellJson.asJsonObject["showInDays"].asInt else 0
                            if (cellJson.asJsonObject.has("ytPlayer")) Global.instance().ytPayerEnabled = cellJson.asJsonObject["ytPlayer"].asBoolean
                        }
                        // Key is "id|title"; an empty title falls back to the id
                        val name: List<String?> = key!!.split("|")
                        // For example, key "42|Drama" with no columns or cellShape field gives
                        // MovieConfig(1, Common.cellShapeNormal, "Drama", "42").
                        val movieConfig = MovieConfig(spans, cellShape, if (name[1]!!.isNotEmpty()) name[1]!! else name[0]!!, name[0]!!)
                        if (Common.shouldShow(allowedList, blockedList, showInDays, allowedLang, blockedLang))
                            // Two keys with the same id but different titles end up in one map
                            // entry, and the later one overwrites the earlier.
                            hashMap[name[0]!!] = movieConfig
                    }
                }
            } catch (e: Exception) {
                // Entries added before the exception stay in the map and are still emitted.
                Common.logJsonError("Category", call.request().url.toUrl().toString())
            }
        } else {
            Common.logJsonError("Category", call.request().url.toUrl().toString())
        }
        emitter.onSuccess(hashMap)
    }
}
