// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.unity3d.mediation.ad.AdUnitLifecycle;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.tracking.LoadInfo;
import com.unity3d.mediation.utilities.Disposable2;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class BannerAdView extends FrameLayout {
    public interface IListener {
        void onBannerAdViewLoaded(BannerAdView bannerAdView);
        void onBannerAdViewRefreshed(BannerAdView bannerAdView, ImpressionData impressionData, LoadError error);
    }

    public final AdUnitLifecycle adStateHolder;
    public final Handler mainThreadRunner = new Handler(Looper.getMainLooper());
    public final AtomicReference<Disposable2> visibilityTracker = new AtomicReference<>();
    public IListener listener;
    public long lastShownTime;
    public BannerRefreshTimer refreshTimer;
    public ActivityStateMonitor activityStateMonitor;
    public final AtomicReference<String> requestId = new AtomicReference<>();
    public final AtomicInteger loadCount = new AtomicInteger();
    public final CountDownLatch loadLatch = new CountDownLatch(1);

    public BannerAdView(Context context, String adUnitId) {
        super(context);
        adStateHolder = new AdUnitLifecycle(adUnitId);
    }

    public void handleLoadFailure(Waterfall waterfall, Sdk.ConfigurationResponse configuration, AdObjectData adObjectData,
                                  LoadInfo loadInfo, long reloadDelay, int loadCount, LoadError error, String message) {}

    /**
     * Does nothing in this stub, so no new load starts and the listener hears of no refresh,
     * unlike the SDK's banner view, which loads again after the delay.
     */
    public void reload(Waterfall waterfall, Sdk.ConfigurationResponse configuration, AdObjectData adObjectData,
                       LoadInfo loadInfo, long reloadDelay) {}
}
