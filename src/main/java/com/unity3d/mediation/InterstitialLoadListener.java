/*
 * Adapter load callback for one interstitial that writes the outcome into a shared
 * InterstitialLoadResult. Success stores the ad and releases the result's latch; failure is
 * recorded through setFailure.
 */
package com.unity3d.mediation;

import androidx.annotation.NonNull;

import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.waterfallservice.InterstitialLoadResult;
import com.unity3d.mediation.waterfallservice.WaterfallLoadResult;

public final class InterstitialLoadListener implements IMediationInterstitialLoadListener {
    @NonNull
    public final WaterfallLoadResult result;
    @NonNull
    public final IMediationInterstitialAd interstitialAd;

    public InterstitialLoadListener(@NonNull InterstitialLoadResult result, @NonNull IMediationInterstitialAd interstitialAd) {
        this.result = result;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onLoaded() {
        // loaded and ad are written before the latch is released, so a waiter woken by it finds
        // both already set.
        result.loaded = true;
        result.ad = interstitialAd;
        result.latch.countDown();
    }

    @Override
    public void onFailed(AdapterLoadError adapterLoadError, String errorMessage) {
        result.setFailure(adapterLoadError, errorMessage);
    }
}
