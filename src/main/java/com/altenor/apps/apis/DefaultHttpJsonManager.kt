/*
 * Builds one shared Retrofit client. Its base URL comes from global config, and it uses an OkHttp
 * disk cache plus a cache interceptor that asks this same object whether the device is online. The
 * constructor does all the setup and stores the result in mRetrofit. getInstance keeps one
 * instance in the companion and rebuilds it when given a non-empty string. The retrofit getter
 * falls back to that shared instance.
 */
package com.altenor.apps.apis

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.altenor.apps.AppExtend
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.torvarix.cache.OkCacheControl
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DefaultHttpJsonManager : OkCacheControl.NetworkMonitor {

    constructor(){
        // The three parts are joined with no separator added, so each part must already carry the
        // slashes Retrofit needs in a base URL.
        var server = Global.instance().curServer + Common.rootfolder + ConfigEntity.app
        // 100 MB response cache
        val cache = Cache(File(AppExtend.context!!.cacheDir, "MolinCache"), 104857600L)
        var builder = OkHttpClient.Builder()
        // Responses get a fixed max age of Common.cacheTime minutes.
        val responseHandler: OkCacheControl.ResponseHandler = OkCacheControl.CachePolicyResponseHandler( OkCacheControl.StaticMaxAgeControl(Common.cacheTime, TimeUnit.MINUTES));


        // Passing this lets the interceptor consult isOnline below when it decides how to serve a
        // request.
        val httpInterceptor = OkCacheControl.CacheInterceptor(OkCacheControl.NetworkMonitorRequestHandler(this),responseHandler)
        builder.networkInterceptors().add(httpInterceptor)
        // The same interceptor is also registered as an application interceptor, which OkHttp runs
        // even for responses served from cache, unlike network interceptors.
        builder.interceptors().add(httpInterceptor)
        builder.cache(cache);
        builder.connectTimeout(12, TimeUnit.SECONDS);
        var client = builder.build();

        val retr = Retrofit.Builder()
        retr.baseUrl(server)
        retr.callFactory(client)

        val gson = Gson()
        val factory: Converter.Factory = GsonConverterFactory.create(gson)
        retr.addConverterFactory(factory)

        mRetrofit = retr.build()
    }

    var mRetrofit: Retrofit? = null
    val retrofit: Retrofit
        get() {
            if (mRetrofit == null) {
                // The empty argument reuses the existing singleton, or builds one if none exists.
                mRetrofit = getInstance("")!!.mRetrofit
            }
            return mRetrofit!!
        }

    companion object {
        @Volatile
        @JvmField
        var instance: DefaultHttpJsonManager? = null
        // A non-empty argument forces a fresh instance to be built.
        @Synchronized
        fun getInstance(server: String): DefaultHttpJsonManager? {
            // Only the argument's emptiness matters; a rebuilt instance still reads its server
            // from Global.
            if (instance == null || server.isEmpty() == false) {
                instance = DefaultHttpJsonManager()
            }
            return instance
        }
    }

    override fun isOnline(): Boolean {
        var connectivityManager: ConnectivityManager = AppExtend.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when no network is active, so both checks are needed.
        if (netInfo != null && netInfo.isConnected) {
            return true
        }
        return false
    }

}
