/*
 * Produces interstitial loaders for the waterfall. Each loader creates an ad from the network's
 * interstitial adapter, using a request built from server info and the activity's privacy
 * consents. It then loads the ad with an InterstitialLoadListener given the waterfall result and
 * the ad.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.ad.AdRequestInfo;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.waterfallservice.AdLoader;
import com.unity3d.mediation.waterfallservice.AdLoaderFactory;

import java.util.HashMap;

public final class InterstitialAdLoaderFactory implements AdLoaderFactory<IMediationInterstitialAd> {

    public final Activity activity;

    public InterstitialAdLoaderFactory(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public Class<IMediationInterstitialAdapter> getAdapterClass() {
        return IMediationInterstitialAdapter.class;
    }

    @Override
    public AdLoader<IMediationInterstitialAd> createLoader(final AdNetwork adNetwork)
            throws IllegalArgumentException {
        // Resolved once per createLoader call; every load by the returned loader uses this same
        // adapter.
        final IMediationInterstitialAdapter interstitialAdAdapterForAdNetwork =
                MediationAdaptersManager.INSTANCE.getInterstitialAdAdapterForAdNetwork(adNetwork);
        return (result, serverInfo) -> {
            // Unlike banners, no size is passed; the ad is created from the activity and request
            // alone.
            AdRequestInfo adRequestInfo = new AdRequestInfo(new HashMap<>(serverInfo), DataPrivacy.getAdapterConsents(activity));
            IMediationInterstitialAd adAdapter =
                    interstitialAdAdapterForAdNetwork.createAd(activity, adRequestInfo);
            adAdapter.load(new InterstitialLoadListener(result, adAdapter));
        };
    }
}
