/*
 * Applies the same lazy singleton pattern to a Retrofit client aimed at the YouTube Data API v3,
 * and reports connectivity through NetworkMonitor. The retrofit getter is the non-null path that
 * YouTubeRelatedSubscribe uses to create its service.
 */
package com.altenor.apps.apis

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.altenor.apps.AppExtend
import com.torvarix.cache.OkCacheControl.NetworkMonitor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class YouTubeHttpManager : NetworkMonitor {
    var mRetrofit: Retrofit? = Retrofit.Builder().apply {
        // The "youtube.api.base" system property overrides the default base URL; it must end with
        // a slash for Retrofit.
        this.baseUrl(System.getProperty("youtube.api.base", "https://www.googleapis.com/youtube/v3/")!!)
        this.addConverterFactory(GsonConverterFactory.create(Gson()))

    }.build()

    /**
     * If this instance's field has been cleared, it is refilled from the singleton's field before
     * being returned as non-null.
     */
    val retrofit: Retrofit get() {
        if (mRetrofit == null)
            mRetrofit = getInstance()!!.mRetrofit
        return mRetrofit!!
    }



    /**
     * Same check as the app backend manager: no active network or a disconnected one returns
     * false.
     */
    override fun isOnline(): Boolean {
        val cm =
            AppExtend.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netinfo = cm.activeNetworkInfo
        return netinfo != null && netinfo.isConnected
    }

    companion object {
        @Volatile
        private var instance: YouTubeHttpManager? = null

        fun getInstance(): YouTubeHttpManager? {
            synchronized(this) {
                if (instance == null) {
                    instance = YouTubeHttpManager()
                }
                return instance
            }
        }
    }
}
