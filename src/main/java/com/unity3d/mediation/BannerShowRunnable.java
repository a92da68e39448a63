/*
 * Completes a banner load once an ad is ready. It marks the state loaded and posts the view
 * insertion and listener callbacks to the main thread. It then records the show time, schedules
 * the next reload through the banner's shared refresh timer, stores the request id and load count,
 * and releases the banner's load latch. A failure to add the view is handed to the banner's
 * load-failure handling instead of notifying the listener.
 */
package com.unity3d.mediation;

import android.os.SystemClock;
import android.view.View;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.LoadInfo;
import com.unity3d.mediation.utilities.Disposable2;
import com.unity3d.mediation.waterfallservice.Waterfall;
import com.unity3d.services.banners.BannerView;

public final class BannerShowRunnable implements Runnable {

    private final BannerShowTask bannerShowTask;
    private final View view;
    private final Waterfall waterfallResult;
    private final Sdk.ConfigurationResponse configuration;
    private final AdObjectData adapter;
    private final LoadInfo trackingEvent;
    private final long reloadDelay;
    private final int loadCount;
    private final String requestId;

    public BannerShowRunnable(
            final BannerShowTask bannerShowTask,
            final BannerView view,
            final Waterfall waterfallResult,
            final Sdk.ConfigurationResponse configuration,
            final AdObjectData adapter,
            final LoadInfo trackingEvent,
            final long reloadDelay,
            final int loadCount,
            final String requestId) {
        this.bannerShowTask = bannerShowTask;
        this.view = view;
        this.waterfallResult = waterfallResult;
        this.configuration = configuration;
        this.adapter = adapter;
        this.trackingEvent = trackingEvent;
        this.reloadDelay = reloadDelay;
        this.loadCount = loadCount;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Only LOADING is promoted, so a banner already in another state keeps it.
        if (bannerShowTask.bannerAdView.adStateHolder.getState() == AdState.LOADING) {
            bannerShowTask.bannerAdView.adStateHolder.setState(AdState.LOADED);
        }

        bannerShowTask.bannerAdView.mainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // The tracker is tied to the ad view and follows its attach and detach events
                // through ViewAttachListener.
                Disposable2 visibilityTracker = new Disposable2(view);
                view.addOnAttachStateChangeListener(new ViewAttachListener(visibilityTracker));
                bannerShowTask.bannerAdView.visibilityTracker.set(visibilityTracker);

                try {
                    bannerShowTask.bannerAdView.addView(view);
                } catch (Exception e) {
                    Logger.severe("BannerAdView show failure.", e);
                    bannerShowTask.bannerAdView.handleLoadFailure(
                            waterfallResult,
                            configuration,
                            adapter,
                            trackingEvent,
                            reloadDelay,
                            loadCount,
                            LoadError.UNKNOWN,
                            e.getMessage());
                    // Returning here skips the loaded or refreshed callback and the SHOWING state
                    // for a view that could not be added.
                    return;
                }

                if (bannerShowTask.bannerAdView.listener != null) {
                    // A load count above 1 marks this show as a refresh of an earlier ad, reported
                    // with null extra arguments.
                    if (loadCount > 1) {
                        bannerShowTask
                                .bannerAdView
                                .listener
                                .onBannerAdViewRefreshed(
                                        bannerShowTask.bannerAdView, null, null);
                    } else {
                        bannerShowTask
                                .bannerAdView
                                .listener
                                .onBannerAdViewLoaded(bannerShowTask.bannerAdView);
                    }
                }

                if (bannerShowTask.bannerAdView.isAttachedToWindow()) {
                    // Mark as showing once the view is attached
                    bannerShowTask.bannerAdView.adStateHolder.setState(AdState.SHOWING);
                }
            }
        });

        // This step and the ones below run on the calling thread without waiting for the posted
        // block, so the latch may be released before the view is added.
        bannerShowTask.bannerAdView.lastShownTime = SystemClock.elapsedRealtime();

        // Schedule reload
        if (reloadDelay > 0) {
            // A reload delay of zero or less schedules no refresh, leaving the banner on this ad.
            BannerAdView bannerAdView = bannerShowTask.bannerAdView;
            Runnable reloadTask = new Runnable() {
                @Override
                public void run() {
                    // The reload reuses this show's waterfall, configuration, adapter data,
                    // tracking event and delay.
                    bannerShowTask.bannerAdView.reload(
                            waterfallResult,
                            configuration,
                            adapter,
                            trackingEvent,
                            reloadDelay);
                }
            };
            // The timer is created once per banner view and reused, so later shows only hand it
            // their reload task and reschedule it.
            if (bannerAdView.refreshTimer == null) {
                bannerAdView.refreshTimer = new BannerRefreshTimer(bannerAdView.activityStateMonitor, reloadTask);
            } else {
                bannerAdView.refreshTimer.refreshTask = reloadTask;
            }
            // Rescheduling drops any pending refresh. If the activity is not resumed, nothing is
            // posted until the observer sees the next resume.
            bannerAdView.refreshTimer.scheduleRefresh(reloadDelay);
        }

        bannerShowTask.bannerAdView.requestId.set(requestId);
        bannerShowTask.bannerAdView.loadCount.set(loadCount);
        // Counted down last, after the request id and load count are stored, so a waiter reads
        // this load's values.
        bannerShowTask.bannerAdView.loadLatch.countDown();
    }
}
