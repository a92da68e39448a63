package com.altenor.apps.apis

import com.altenor.apps.model.User
import com.altenor.apps.model.YoutubeFeed
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Requests to the app's JSON tree (DefaultHttpJsonManager), to the app's own API
 * (YTAppHttpManager) and to the YouTube Data API (YouTubeHttpManager). Bodies are left untyped
 * where the callbacks walk the JSON themselves.
 */
interface Apis {
    @GET("menu{suffix}.json")
    fun getMenu(@Path("suffix") menuSuffix: String): Call<Any>

    @GET("category/{path}.json")
    fun getCategory(@Path(value = "path", encoded = true) path: String): Call<Any>

    @GET("feed/{path}.json")
    fun getFeed(@Path(value = "path", encoded = true) path: String): Call<YoutubeFeed>

    @GET("videos")
    fun getFeedFromApi(@QueryMap data: Map<String, @JvmSuppressWildcards Any>): Call<Any>

    @GET("playlistItems")
    fun getVideosByListID(@QueryMap data: Map<String, @JvmSuppressWildcards Any>): Call<Any>

    @GET("search")
    fun doSearch(@QueryMap data: Map<String, @JvmSuppressWildcards Any>): Call<Any>

    @GET("search")
    fun getRelatedFromApi(@QueryMap data: Map<String, @JvmSuppressWildcards Any>): Call<Any>

    @POST("favs")
    fun putFavs(@Query("email") email: String, @Body ytFeed: YoutubeFeed): Call<Any>

    @POST("user")
    fun updateUser(@Body user: User): Call<Any>
}
