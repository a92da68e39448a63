/*
 * Holds one process-wide Retrofit client for the app backend and reports connectivity through the
 * cache layer's NetworkMonitor. getInstance creates that instance lazily, and construction builds
 * Retrofit once, so every caller shares the base URL chosen at that moment.
 */
package com.altenor.apps.apis

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.altenor.apps.AppExtend
import com.torvarix.cache.OkCacheControl.NetworkMonitor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class YTAppHttpManager : NetworkMonitor {

    var mRetrofit: Retrofit? = null

    init {
        mRetrofit = Retrofit.Builder().apply {
            // The base URL comes from the "ytapp.api.base" system property if set; Retrofit
            // requires it to end with a slash.
            this.baseUrl(System.getProperty("ytapp.api.base", "https://app-backend.example/YTApp_Api/api/"))
            this.addConverterFactory(GsonConverterFactory.create(Gson()))

        }.build()

    }

    override fun isOnline(): Boolean {
        val cm =
            AppExtend.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which yields false; a null
        // AppExtend.context throws.
        val netinfo = cm.activeNetworkInfo
        return netinfo != null && netinfo.isConnected
    }

    companion object {
        @Volatile
        private var instance: YTAppHttpManager? = null

        fun getInstance(): YTAppHttpManager? {
            // Locking makes the null check and creation atomic, so concurrent first calls cannot
            // build two clients.
            synchronized(this) {
                if (instance == null) {
                    instance = YTAppHttpManager()
                }
                return instance
            }
        }
    }
}
