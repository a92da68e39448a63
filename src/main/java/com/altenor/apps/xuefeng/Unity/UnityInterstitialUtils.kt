/*
 * Shows Unity Mediation interstitial ads through one entry point that also loads them, so an ad
 * appears only on a request made after a load has finished. The object keeps state across calls:
 * the current ad, whether it is loaded, whether the last request showed one, and the last
 * Activity. Each request first calls onShowing, then calls onAdClosed either at once or from the
 * show listener when the ad closes or fails to show. A stored MaxShowedCount preference and the
 * global capFactor decide how often a loaded ad is skipped instead of shown.
 */
package com.altenor.apps.xuefeng.Unity

import android.app.Activity
import android.util.Log
import androidx.preference.PreferenceManager
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Helper
import com.unity3d.mediation.IInterstitialAdLoadListener
import com.unity3d.mediation.IInterstitialAdShowListener
import com.unity3d.mediation.InterstitialAd
import com.unity3d.mediation.errors.LoadError
import com.unity3d.mediation.errors.ShowError

/**
 * Class responsible for managing interstitial ads.
 */
object UnityInterstitialUtils {
    val instance get() = this
    private val myGlobal = Global.instance()
    private var TAG = "InterstitialUtils"
    private var interstitialAd: InterstitialAd?=null
    /**
     * Set true only by the load callback, and cleared once the ad is shown, fails to show or
     * closes, so each loaded ad is shown at most once.
     */
    private var isLoaded = false
    /**
     * Alternates shows: after a request shows an ad, the next request only resets this flag and
     * closes, even if another ad has loaded.
     */
    private var isShowed = false
    private var myContext: Activity? = null
    /**
     * Interface definition for a callback to be invoked on showing and closing interstitial ads.
     */
    interface InterAdsListener {
        /**
         * Called when the interstitial ad is on showing.
         */
        fun onShowing()
        /**
         * Callback when the interstitial ad is closed.
         */
        fun onAdClosed()
    }
    /**
     * Method to show the interstitial ad.
     * @param interAdsListener Listener for handling ad events.
     * @param mContext Activity context.
     */
    fun showInterstitialAd(interAdsListener: InterAdsListener, mContext: Activity) {
        Log.d(TAG, "Inter Ads going to show")
        myContext=mContext
        interAdsListener.onShowing()

        // When this check fails, the caller is released right away and no load is started.
        if (!Helper(myContext).shouldLoadAds()) {
            interAdsListener.onAdClosed()
            return
        }
        val maxShowedCount: Int = myContext?.let {
            PreferenceManager.getDefaultSharedPreferences(it).getInt("MaxShowedCount", 0)
        } ?: 0
        // Ad serving cap depends on the number of times the ad has been shown
        val adServeCap = if (maxShowedCount > 1) myGlobal.capFactor else 1

        if (isShowed) {
            Log.d(TAG, "Inter Ads already showed")
            isShowed = false
            interAdsListener.onAdClosed()
        } else if (maxShowedCount % adServeCap == 0 && interstitialAd != null && isLoaded) {
            isShowed = true
            Log.d(TAG, "Show Inter Ads")
            interstitialAd?.show(object : IInterstitialAdShowListener {
                override fun onInterstitialShowed(interstitialAd: InterstitialAd?) {
                    isLoaded = false
                }

                override fun onInterstitialFailedShow(
                    interstitialAd: InterstitialAd?,
                    error: ShowError?,
                    message: String?
                ) {
                    interAdsListener.onAdClosed()
                    isLoaded = false
                }

                override fun onInterstitialClicked(interstitialAd: InterstitialAd?) {
                }

                override fun onInterstitialClosed(interstitialAd: InterstitialAd?) {
                    interAdsListener.onAdClosed()
                    isLoaded = false
                }
            })
            Log.d(TAG, "Show Inter Ads")
        }else if(interstitialAd != null && isLoaded){
            interAdsListener.onAdClosed()
            myContext?.let { context ->
                PreferenceManager.getDefaultSharedPreferences(context).getInt("MaxShowedCount", 0)
                    .let { PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("MaxShowedCount", it + 1).apply() }
            }
        }
        else {
            val packageName = myContext?.packageName
            // dont load ads if package name contains test.
            if (packageName?.contains("test", ignoreCase = true) == false && Helper(
                    myContext).shouldLoadAds()) {
                // Each call replaces any earlier ad object. The Activity is not null here because
                // it was just assigned from the non-null parameter.
                interstitialAd = InterstitialAd(myContext!!, ConfigEntity.unityInterID)
                interstitialAd?.load(object : IInterstitialAdLoadListener {
                    override fun onInterstitialLoaded(interstitialAd: InterstitialAd?) {
                        System.out.print("Unity Interstitial loaded")
                        isLoaded = true
                    }

                    override fun onInterstitialFailedLoad(
                        interstitialAd: InterstitialAd?,
                        error: LoadError?,
                        message: String?
                    ) {
                        System.out.print("Unity Interstitial Failed to load")
                        isLoaded = false

                    }
                })
            }
            Log.d(TAG, "Reload Inter Ads")
            // The caller never waits for the load; the ad can only be shown on a later request.
            interAdsListener.onAdClosed()
        }
    }
}
