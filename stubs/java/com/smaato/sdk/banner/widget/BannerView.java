// Stand-in for the Smaato SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

/** Every load fails, reported on the main thread after the call returns: there is no ad service here. */
public class BannerView extends FrameLayout {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdTTLExpired(BannerView bannerView);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);
    }

    private EventListener eventListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize) {
        EventListener listener = eventListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE));
        }
    }
}
