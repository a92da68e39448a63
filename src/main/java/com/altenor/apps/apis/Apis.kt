package com.altenor.apps.apis

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Requests to the app's JSON tree (DefaultHttpJsonManager) and to the YouTube Data API
 * (YouTubeHttpManager). Bodies are left untyped where the callbacks walk the JSON themselves.
 */
interface Apis {
    @GET("menu{suffix}.json")
    fun getMenu(@Path("suffix") menuSuffix: String): Call<Any>

    @GET("search")
    fun getRelatedFromApi(@QueryMap data: Map<String, @JvmSuppressWildcards Any>): Call<Any>
}
