/*
 * Loads one mediated ad through a remote configuration and a waterfall, then shows it. load checks
 * the lifecycle state and the load limiter on the calling thread. It then fetches header bidding
 * tokens and configuration on the executor, builds a Waterfall and passes it to waterfallRunner
 * with a WaterfallLoadListener, which writes the loaded ad and its network data back into this
 * object's atomic fields. show reads those fields, so a show before such a load has stored an ad
 * ends in AD_NOT_LOADED. Subclasses supply the ad loader factory through createWaterfall, and each
 * load replaces requestId and trackingInfo.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.ad.AdShowListener;
import com.unity3d.mediation.ad.AdUnitLifecycle;
import com.unity3d.mediation.ad.IllegalAdStateException;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.errors.ErrorReason;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.AdNetworkTokenInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdShowListener;
import com.unity3d.mediation.reporting.CrashHandler;
import com.unity3d.mediation.tracking.AdRequestTracker;
import com.unity3d.mediation.tracking.AdTrackingService;
import com.unity3d.mediation.tracking.LoadInfo;
import com.unity3d.mediation.tracking.WaterfallTracking;
import com.unity3d.mediation.tracking.v2.proto.AdUnitProto;
import com.unity3d.mediation.utilities.AdvertisingIdProvider;
import com.unity3d.mediation.waterfallservice.AdLoaderFactory;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseAdUnit<L extends IMediationAdLoadListener, S extends IMediationAdShowListener, A extends IMediationAd<L, S>> {

    @NonNull
    public final WaterfallLoader waterfallRunner;
    @NonNull
    public final ExecutorService executor;
    @NonNull
    public final AdUnitLifecycle adStateMachine;
    @NonNull
    public final SdkInstallationInfo sessionInfo;
    @NonNull
    public final AdvertisingIdProvider advertisingIdProvider;
    @NonNull
    public final AdTrackingService eventTracker;
    @NonNull
    public final ConfigurationService configService;
    /**
     * Together with adSourceId, adNetwork and usageType, holds the result of the last successful
     * load; WaterfallLoadListener sets all four, and show and notifyShowFailed read them. Each
     * starts null.
     */
    @NonNull
    public final AtomicReference<A> currentAd = new AtomicReference<>();
    @NonNull
    public final AtomicReference<String> adSourceId = new AtomicReference<>();
    @NonNull
    public final AtomicReference<AdNetwork> adNetwork = new AtomicReference<>();
    @NonNull
    public final AtomicReference<Enums.UsageType> usageType = new AtomicReference<>();

    /**
     * Waterfall tracking data of the latest load, set in the executor task once configuration is
     * fetched; show and notifyShowFailed read its load id from here.
     */
    @NonNull
    public final AtomicReference<LoadInfo> trackingInfo = new AtomicReference<>();
    @NonNull
    public final AdRequestTracker requestTracker;
    /**
     * A fresh random UUID for each load call that gets past the state check; null until the first
     * such load.
     */
    @NonNull
    public final AtomicReference<String> requestId = new AtomicReference<>();
    @NonNull
    public final CrashHandler errorReporter;
    @NonNull
    public final DeviceInfo deviceInfo;
    @NonNull
    public final ImpressionData.Builder impressionData;
    @NonNull
    public final LoadLimiter loadLimiter;
    public final String packageName;
    public final AdUnitProto adUnitFormat;
    public final String adUnitId;
    public final Activity activity;
    public final HeaderBiddingTokenSource tokenSource;
    /**
     * Written by WaterfallLoadListener from the configuration response; volatile so a write from
     * another thread is seen by readers.
     */
    public volatile boolean impressionReportingEnabled = false;
    /**
     * elapsedRealtime of the last successful load, passed to trackShow and set back to 0 once the
     * ad is shown.
     */
    public long loadedTimestamp = 0;

    /**
     * Takes every collaborator from ServiceLocator.instance; the other constructor accepts them
     * directly.
     */
    public BaseAdUnit(@NonNull final Activity activity, @NonNull final String adUnitId, @NonNull final AdUnitProto adUnitFormat) {
        this(activity,
             adUnitId,
             adUnitFormat,
             ServiceLocator.instance.executorService,
             ServiceLocator.instance.trackingService,
             ServiceLocator.instance.requestTracker,
             ServiceLocator.instance.tokenSource,
             ServiceLocator.instance.installationInfo,
             ServiceLocator.instance.advertisingIdProvider,
             ServiceLocator.instance.deviceInfo,
             ServiceLocator.instance.configurationService,
             ServiceLocator.instance.waterfallLoader,
             ServiceLocator.instance.crashHandler,
             ServiceLocator.instance.loadLimiter);
    }

    /**
     * Any null dependency makes Objects.requireNonNull throw NullPointerException, so no
     * half-built unit exists.
     */
    public BaseAdUnit(@NonNull final Activity activity,
                      @NonNull final String adUnitId,
                      @NonNull final AdUnitProto adUnitFormat,
                      @NonNull final ExecutorService executor,
                      @NonNull final AdTrackingService trackingService,
                      @NonNull final AdRequestTracker requestTracker,
                      @NonNull final HeaderBiddingTokenSource tokenSource,
                      @NonNull final SdkInstallationInfo sessionInfo,
                      @NonNull final AdvertisingIdProvider advertisingIdProvider,
                      @NonNull final DeviceInfo deviceInfo,
                      @NonNull final ConfigurationService configService,
                      @NonNull final WaterfallLoader waterfallRunner,
                      @NonNull final CrashHandler errorReporter,
                      @NonNull final LoadLimiter loadLimiter) {
        this.activity = Objects.requireNonNull(activity);
        this.adUnitId = Objects.requireNonNull(adUnitId);
        this.adUnitFormat = Objects.requireNonNull(adUnitFormat);
        this.sessionInfo = Objects.requireNonNull(sessionInfo);
        this.executor = Objects.requireNonNull(executor);
        this.requestTracker = Objects.requireNonNull(requestTracker);
        this.tokenSource = Objects.requireNonNull(tokenSource);
        this.advertisingIdProvider = Objects.requireNonNull(advertisingIdProvider);
        this.eventTracker = Objects.requireNonNull(trackingService);
        // Must come after sessionInfo is assigned, because getSessionId reads it; the creation
        // event is sent before the remaining fields are set.
        this.eventTracker.trackAdUnitCreated(getSessionId(), adUnitFormat, adUnitId, null);
        this.deviceInfo = Objects.requireNonNull(deviceInfo);
        this.configService = Objects.requireNonNull(configService);
        this.waterfallRunner = Objects.requireNonNull(waterfallRunner);
        // Each ad unit owns its lifecycle, keyed by its ad unit id; its state gates both load and
        // show.
        this.adStateMachine = new AdUnitLifecycle(adUnitId);
        this.impressionData = new ImpressionData.Builder();
        packageName = activity.getPackageName();
        this.errorReporter = Objects.requireNonNull(errorReporter);
        this.loadLimiter = Objects.requireNonNull(loadLimiter);
    }

    /**
     * Returns the SDK version held by sessionInfo.
     */
    public final String getSessionId() {
        return sessionInfo.getSdkVersion();
    }

    /**
     * Called once per load on the executor, to give AdObjectData the loader factory for this ad
     * type.
     */
    public abstract AdLoaderFactory<A> createWaterfall();

    /**
     * A null listener is tracked as a blocked action and then throws. A state that forbids showing
     * reaches the listener as AD_NOT_LOADED. Any other Throwable goes to errorReporter on the
     * executor, is not rethrown, and reaches the listener as a show failure.
     */
    public void show(@NonNull final AdShowListener listener, @Nullable final S adListener) {
        if (listener == null) {
            final String message = String.format("AdUnit with adUnitId: %s can't be shown. ShowListener is null.", adUnitId);
            trackBlockedAction(message);
            throw new IllegalArgumentException("You must pass in a valid ShowListener.");
        }
        try {
            // Throws IllegalAdStateException when the current state forbids showing; the first
            // catch turns that into AD_NOT_LOADED without changing the state.
            adStateMachine.startShowing();
            // requestId is the id of the latest load, or null if no load has run.
            requestTracker.onShowRequested(sessionInfo.getSdkVersion(), adUnitId, requestId.get(), sessionInfo.getInstallationId());
            if (currentAd.get() != null) {
                currentAd.get().show(activity, adListener);
                // Tracked after the ad's show call returns, with the load time that
                // WaterfallLoadListener stored.
                eventTracker.trackShow(sessionInfo.getSdkVersion(), adUnitFormat, adUnitId, trackingInfo.get().getLoadId(), adNetwork.get(), usageType.get(), loadedTimestamp);
                // Cleared so that a later show cannot reuse this load time.
                loadedTimestamp = 0;
            } else {
                // notifyShowFailed also resets the state to UNLOADED, so a new load can start.
                notifyShowFailed(listener, ShowError.AD_NOT_LOADED, "the mediation ad was null");
            }
        } catch (IllegalAdStateException e) {
            final String message = e.getMessage() == null ? "UNKNOWN" : e.getMessage();
            trackBlockedAction(message);
            listener.onFailed(ShowError.AD_NOT_LOADED, message);
        } catch (Throwable t) {
            // Reporting runs on the executor, so show reaches the listener without waiting for it.
            executor.submit(() -> errorReporter.report(t));
            notifyShowFailed(listener, ShowError.AD_NOT_LOADED, t.toString());
        }
    }

    /**
     * If the lifecycle refuses a new load, the listener is called at once on the calling thread,
     * with onLoaded when already LOADED; otherwise the work moves to the executor and the result
     * arrives later through runOnUiThread.
     */
    public void load(@NonNull final AdLoadListener loadListener) {
        if (loadListener == null) {
            throw new IllegalArgumentException("You must pass in a valid LoadListener.");
        }
        try {
            // Counts every call that passes the null check, before any state check; the count is
            // sent with trackLoadRequest below.
            loadLimiter.incrementShowCount(adUnitId);

            // Only a load from UNLOADED raises the fail counter and is checked against the rate
            // window.
            if (adStateMachine.getAdState() == AdState.UNLOADED) {
                loadLimiter.incrementFailCount(adUnitId);
                // Throws LoadRateLimitException before startLoading runs, so a rejected call
                // leaves the state unchanged.
                loadLimiter.checkAndRecordLoad(adUnitId);
            }

            // Throws IllegalAdStateException unless the state allows loading; requestId is
            // replaced only after this passes.
            adStateMachine.startLoading();
            requestId.set(UUID.randomUUID().toString());
            requestTracker.onLoadRequested(sessionInfo.getSdkVersion(), adUnitId, requestId.get(), sessionInfo.getInstallationId());
            eventTracker.trackLoadRequest(sessionInfo.getSdkVersion(), adUnitFormat, adUnitId, loadLimiter.getShowCount(adUnitId), loadLimiter.getFailCount(adUnitId), null);
            // Monotonic start time, handed to the waterfall and to failure tracking.
            final long loadStartTime = SystemClock.elapsedRealtime();
            executor.submit(() -> advertisingIdProvider.refresh(activity));
            executor.submit(() -> {
                Sdk.ConfigurationResponse response;
                try {
                    // Map the tracking ad unit format onto the adapter ad unit format
                    final int ordinal = adUnitFormat.ordinal();
                    // Ordinal 1 maps to REWARDED, 2 to INTERSTITIAL and 3 to BANNER; any other
                    // maps to UNKNOWN. An AdUnitProto with ordinal 2, for example, fetches tokens
                    // for INTERSTITIAL.
                    final ArrayList<AdNetworkTokenInfo> tokens = tokenSource.fetchHeaderBiddingTokens(sessionInfo.getSdkVersion(), adUnitId,
                            ordinal != 1
                            ? ordinal != 2 ? ordinal != 3 ? AdUnitFormat.UNKNOWN : AdUnitFormat.BANNER
                            : AdUnitFormat.INTERSTITIAL : AdUnitFormat.REWARDED);
                    final SharedPreferences sharedPreferences = activity.getSharedPreferences("unity_mediation_data+privacy", Context.MODE_PRIVATE);
                    // PII scrubbing stays off when the preference was never written.
                    final boolean scrubPii = sharedPreferences.getBoolean("scrub_pii", false);
                    final AdObjectData<A> adObjectData = new AdObjectData<>(adUnitFormat,
                                                                            sessionInfo.getSdkVersion(),
                                                                            adUnitId,
                                                                            packageName,
                                                                            DataPrivacy.getPrivacyInfo(activity),
                                                                            scrubPii,
                                                                            null,
                                                                            createWaterfall());
                    // Blocking call on the executor; a LoadErrorException from here reaches the
                    // first catch with its own error code.
                    response = configService.fetchConfiguration(adObjectData, requestId.get(), tokens, sessionInfo.getInstallationId());
                    final Waterfall waterfall = new WaterfallConfigMapper(response).buildWaterfall();
                    final WaterfallTracking waterfallTracking = new WaterfallTracking(response);
                    trackingInfo.set(waterfallTracking);
                    final WaterfallLoadListener waterfallListener = new WaterfallLoadListener(this, response, loadListener);
                    // From here the outcome arrives through waterfallListener, which sets LOADED
                    // or UNLOADED itself.
                    waterfallRunner.loadWaterfall(waterfall, waterfallListener, adObjectData, waterfallTracking, requestId.get(), loadStartTime, 1);
                } catch (LoadErrorException e) {
                    // Resetting to UNLOADED lets the next load pass the state check.
                    adStateMachine.setAdState(AdState.UNLOADED);
                    notifyLoadFailed(loadStartTime, e.loadError, e, loadListener);
                } catch (Throwable t) {
                    adStateMachine.setAdState(AdState.UNLOADED);
                    // Unexpected failures are reported and reach the listener as
                    // LoadError.UNKNOWN.
                    errorReporter.report(t);
                    notifyLoadFailed(loadStartTime, LoadError.UNKNOWN, t, loadListener);
                }
            });
        } catch (IllegalAdStateException e) {
            final AdState state = e.state;
            if (state == AdState.LOADED) {
                // Already loaded: no new request is made, and the listener hears of success at
                // once.
                loadListener.onLoaded();
            } else {
                // LOADING and SHOWING get their own codes; any other refused state maps to
                // UNKNOWN.
                LoadError loadError = LoadError.UNKNOWN;
                if (state == AdState.LOADING) {
                    loadError = LoadError.AD_UNIT_LOADING;
                } else if (state == AdState.SHOWING) {
                    loadError = LoadError.AD_UNIT_SHOWING;
                }
                loadListener.onFailed(loadError, e.reason);
            }
        } catch (LoadRateLimiter.LoadRateLimitException e) {
            // The limiter's rejection message is passed through as the failure reason.
            loadListener.onFailed(LoadError.TOO_MANY_LOAD_REQUESTS, e.getMessage());
        }
    }

    /**
     * Records an ACTION_BLOCKED error with UNKNOWN network and usage type, since a blocked action
     * is not tied to a loaded ad.
     */
    public final void trackBlockedAction(@NonNull final String message) {
        eventTracker.trackError(sessionInfo.getSdkVersion(), adUnitFormat, adUnitId, "", "", AdNetwork.UNKNOWN, Enums.UsageType.UNKNOWN_USAGE_TYPE, ErrorReason.ACTION_BLOCKED, message);
    }

    /**
     * Tracks the failure with the ids of the last load, resets the state to UNLOADED and calls the
     * listener on the current thread. The reason is wrapped, so "the mediation ad was null"
     * becomes "Ad failed to show because the mediation ad was null."
     */
    public final void notifyShowFailed(@NonNull final AdShowListener listener, @NonNull final ShowError type, @NonNull final String reason) {
        final String message = String.format("Ad failed to show because %s.", reason);
        eventTracker.trackError(sessionInfo.getSdkVersion(), adUnitFormat, adUnitId, trackingInfo.get().getLoadId(), adSourceId.get(), adNetwork.get(), usageType.get(),
                                ErrorReason.AD_NOT_LOADED, message);
        adStateMachine.setAdState(AdState.UNLOADED);
        listener.onFailed(type, message);
    }

    public final void notifyLoadFailed(final long loadStartTime,
                                       @NonNull final LoadError errorCode,
                                       @NonNull final Throwable t,
                                       @NonNull final AdLoadListener loadListener) {
        // The listener runs on the UI thread, while logging and tracking go on here without
        // waiting for it.
        activity.runOnUiThread(() -> failLoad(loadListener, errorCode, t));
        Logger.severe(t.toString(), null);
        eventTracker.trackLoadFailure(sessionInfo.getSdkVersion(), adUnitFormat, adUnitId, "00000000-0000-0000-0000-000000000000", errorCode, loadStartTime, null);
    }

    /**
     * Passes the Throwable's message, which may be null, as the failure reason.
     */
    public static void failLoad(@NonNull final AdLoadListener loadListener,
                                @NonNull final LoadError errorCode,
                                @NonNull final Throwable t) {
        loadListener.onFailed(errorCode, t.getMessage());
    }

    @NonNull
    public AdState getAdState() {
        return adStateMachine.getAdState();
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }
}
