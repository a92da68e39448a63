/*
 * Produces banner loaders for the waterfall. createLoader resolves the banner adapter for one ad
 * network. Each loader it returns builds a request from the server info and the activity's privacy
 * consents, creates a banner ad of the configured size and starts loading it with an
 * AdLoadCallback.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.util.Size;

import com.unity3d.mediation.ad.AdRequestInfo;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAdapter;
import com.unity3d.mediation.waterfallservice.AdLoader;
import com.unity3d.mediation.waterfallservice.AdLoaderFactory;

import java.util.HashMap;

public final class BannerAdLoaderFactory implements AdLoaderFactory<IMediationBannerAd> {

    public final Activity activity;
    public final BannerAdViewSize size;
    /**
     * Stored under the broader BannerEventListener type; AdLoadCallback casts it back to
     * BannerAdViewEventHandler to forward clicks.
     */
    public final BannerEventListener listener;

    public BannerAdLoaderFactory(
            final Activity activity,
            final BannerAdViewSize size,
            final BannerAdViewEventHandler listener) {
        this.activity = activity;
        this.size = size;
        this.listener = listener;
    }

    @Override
    public Class<IMediationBannerAdapter> getAdapterClass() {
        return IMediationBannerAdapter.class;
    }

    @Override
    public AdLoader<IMediationBannerAd> createLoader(final AdNetwork adNetwork)
            throws IllegalArgumentException {
        // The adapter is looked up once when the loader is created and shared by every load that
        // loader performs.
        final IMediationBannerAdapter bannerAdapterForAdNetwork =
                MediationAdaptersManager.INSTANCE.getBannerAdapterForAdNetwork(adNetwork);
        return (result, serverInfo) -> {
            // The server info is copied into a new map so the request does not share the caller's
            // map.
            AdRequestInfo adRequestInfo = new AdRequestInfo(new HashMap<>(serverInfo), DataPrivacy.getAdapterConsents(activity));
            IMediationBannerAd adAdapter =
                    bannerAdapterForAdNetwork.createBannerAd(activity, new Size(size.getWidth(), size.getHeight()), adRequestInfo);

            adAdapter.load(new AdLoadCallback(BannerAdLoaderFactory.this, result, adAdapter));
        };
    }
}
