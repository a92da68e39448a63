package com.altenor.apps.xuefeng.Iron

import android.util.Log
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.ConfigEntity

object IronInterstitialUtils {
    val instance get() = this
    private var readyToShow = false
    private var loadTime = 0L
//Interstitial
    private var listener: InterAdsListener? = null

    interface InterAdsListener {
//  When showing the ad is requested
        fun onShowing()

//      At the time of closing ads
        fun onAdClosed()
    }

//    code to load Interstitial Ads
    fun loadIronInterAds() {

        if (ConfigEntity.isDisableAds) {
            return
        }

        // Skips the reload while an ad is ready and was loaded recently enough by
        // Common.wasLoadTimeLessThanNHoursAgo, so a usable ad is not replaced.
        if(readyToShow && Common.wasLoadTimeLessThanNHoursAgo(loadTime)){
            return
        }

    // The listener is set again on every load; its callbacks reach whichever listener the latest
    // showInterstitialAd call stored.
    IronSource.setInterstitialListener(object : InterstitialListener {
        //            Invoked when the interstitial ad was loaded successfully.
        override fun onInterstitialAdReady() {
            System.out.print("Iron Ads loaded.")
            readyToShow = true
            loadTime = System.currentTimeMillis()
        }

        //            Invoked when the interstitial ad attempt to load was failed.
        override fun onInterstitialAdLoadFailed(error: IronSourceError) {
            System.out.print(error)
            readyToShow = false
        }

        //            Invoked when the ad attempt to show was failed.
        override fun onInterstitialAdShowFailed(error: IronSourceError) {
            readyToShow = false
            // A failed show also reports onAdClosed, so the caller is never left waiting for a
            // close.
            listener?.onAdClosed()
            Log.i("IronInter", "${error.errorMessage}_code:${error.errorCode}")
        }

        //            Invoked when the interstitial overlay has opened.
        override fun onInterstitialAdOpened() {
            readyToShow = false
        }

        //            Invoked when the interstitial ad attempt to showed was succeeded.
        override fun onInterstitialAdShowSucceeded() {
        }

        //            Invoked when the user left the app as a result of clicking on the ad.
        override fun onInterstitialAdClicked() {
        }

        //            Invoked when the interstitial ad closed.
        override fun onInterstitialAdClosed() {
            readyToShow = false
            listener?.onAdClosed() // Callback when the interstitial ad closed
            // Closing starts the next load, so an ad can be ready for the next show request.
            IronSource.loadInterstitial()
        }

    })
    IronSource.loadInterstitial()


}

    //    method to call this show ads function
    fun showInterstitialAd(
        interAdsListener: InterAdsListener,
    ) {
        listener = interAdsListener
        // onShowing fires before any check, so callers always get onShowing first and then exactly
        // one close path.
        listener?.onShowing() // call when showing is requested

        if (ConfigEntity.isDisableAds) {
            listener?.onAdClosed()
            return
        }

        if(readyToShow && Common.wasLoadTimeLessThanNHoursAgo(loadTime)){
            IronSource.showInterstitial()
        }else{
            // With no fresh ad, this request shows nothing: the caller is released at once and a
            // new load starts.
            readyToShow = false
            listener?.onAdClosed()
            loadIronInterAds()
        }
    }

}
