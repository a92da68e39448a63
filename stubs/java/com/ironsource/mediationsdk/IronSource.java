// Stand-in for the ironSource SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Initialisation completes at once; every interstitial load fails, so no show can succeed, and
 * every banner load fails. It contacts nothing.
 */
public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, OFFERWALL, INTERSTITIAL, BANNER, NATIVE_AD }

    private static InterstitialListener interstitialListener;

    private IronSource() {}

    public static void init(Context context, String appKey, InitializationListener listener) {
        listener.onInitializationComplete();
    }

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_NO_AD, "No ad available"));
        }
    }

    public static void showInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_NO_AD, "No ad ready"));
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {}

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.bannerListener != null) {
            banner.bannerListener.onBannerAdLoadFailed(new IronSourceError(IronSourceError.ERROR_NO_AD, "No ad available"));
        }
    }
}
