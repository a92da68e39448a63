/*
 * Relays a mediation banner ad's load and click callbacks: a load stores the ad in the waterfall
 * load state and releases its latch, a failure is recorded on that state, and a click goes to the
 * factory's banner event handler. The list constructor instead builds mask animations and leaves
 * the three loader fields null, so only instances from the three-argument constructor carry what
 * the listener methods read.
 */
package com.unity3d.mediation;

import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.Mask;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdClickListener;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.waterfallservice.WaterfallLoadResult;
import com.unity3d.mediation.waterfallservice.WaterfallLoadState;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback to handle loading a banner ad from the adapter.
 * Also holds the path and opacity animations built from a list of masks.
 */
public final class AdLoadCallback implements IMediationAdLoadListener, IMediationAdClickListener {

    public final BannerAdLoaderFactory bannerAdLoaderFactory;

    public final WaterfallLoadResult waterfallLoadResult;

    public final IMediationBannerAd bannerAd;

    /**
     * Each element must be a Lottie Mask; the two animation lists below hold one entry per mask at
     * the same index.
     */
    public final List masks;

    public final List<Object> maskPathAnimations;

    public final List<Object> opacityAnimations;

    public AdLoadCallback(final List masks) {
        this.masks = masks;
        this.maskPathAnimations = new ArrayList<>(masks.size());
        this.opacityAnimations = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            maskPathAnimations.add(((Mask) masks.get(i)).getMaskPath().createAnimation());
            AnimatableIntegerValue opacity = ((Mask) masks.get(i)).getOpacity();
            opacityAnimations.add(opacity.createAnimation());
        }
        this.bannerAdLoaderFactory = null;
        this.waterfallLoadResult = null;
        this.bannerAd = null;
    }

    public AdLoadCallback(
            final BannerAdLoaderFactory bannerAdLoaderFactory,
            final WaterfallLoadResult waterfallLoadResult,
            final IMediationBannerAd bannerAd) {
        this.bannerAdLoaderFactory = bannerAdLoaderFactory;
        this.waterfallLoadResult = waterfallLoadResult;
        this.bannerAd = bannerAd;
        this.masks = null;
        this.maskPathAnimations = null;
        this.opacityAnimations = null;
    }

    @Override
    public void onLoaded() {
        // The cast requires the result passed to the three-argument constructor to be a
        // WaterfallLoadState.
        WaterfallLoadState loadState = (WaterfallLoadState) waterfallLoadResult;
        loadState.loaded = true;
        loadState.loadedAd = bannerAd;
        // The flag and ad are written before the count-down so a thread waiting on the latch finds
        // both already set.
        loadState.loadedLatch.countDown();
    }

    @Override
    public void onFailed(final AdapterLoadError error, final String message) {
        ((WaterfallLoadState) waterfallLoadResult).setFailed(error, message);
    }

    /**
     * The cast holds for factories built by BannerAdLoaderFactory's constructor, which only
     * accepts a BannerAdViewEventHandler.
     */
    @Override
    public void onClicked() {
        ((BannerAdViewEventHandler) bannerAdLoaderFactory.listener).onClicked();
    }
}
