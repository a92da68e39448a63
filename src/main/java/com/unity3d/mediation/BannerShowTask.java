/*
 * Holds one banner load's results and settings together with the banner view they belong to, so
 * they can be passed on as a single object.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.tracking.LoadInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

public final class BannerShowTask {

    public final BannerAdView bannerAdView;

    public final Waterfall waterfallResult;

    public final Sdk.ConfigurationResponse configuration;

    public final AdObjectData adapter;

    public final LoadInfo trackingEvent;

    public final long reloadDelay;

    public final int loadCount;

    public final String requestId;

    public BannerShowTask(
            final int loadCount,
            final long reloadInMilliseconds,
            BannerAdView bannerAdView,
            AdObjectData adapter,
            Sdk.ConfigurationResponse configuration,
            LoadInfo trackingEvent,
            Waterfall waterfallResult,
            String requestId) {
        this.bannerAdView = bannerAdView;
        this.waterfallResult = waterfallResult;
        this.configuration = configuration;
        this.adapter = adapter;
        this.trackingEvent = trackingEvent;
        // In milliseconds; BannerShowRunnable schedules a refresh only when its delay is above
        // zero.
        this.reloadDelay = reloadInMilliseconds;
        // Counts loads of this banner; BannerShowRunnable treats a count above 1 as a refresh.
        this.loadCount = loadCount;
        this.requestId = requestId;
    }
}
