// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.AdState;
import com.unity3d.mediation.AdapterInitializationState;
import com.unity3d.mediation.errors.ErrorReason;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat;
import com.unity3d.mediation.tracking.v2.proto.AdUnitProto;

import java.util.HashMap;
import java.util.Map;

/** The report* methods are the reporter's own; the track* names callers use lead to them. */
public interface AdTrackingService extends DiagnosticsEventTracker {
    class TrackingInfo extends TrackingLoadInfo {}

    void setEnabled(boolean enabled);

    void reportParseFailure(String appId, String adUnitId);

    void reportInstantiationHttpError(int responseCode, String appId, String adUnitId, String url);

    void reportTrackingHttpError(String appId, String adUnitId, String configurationId, String url, String errorMessage, int responseCode);

    void reportWaterfallTotalDepth(int waterfallTotalLength, String appId, String adUnitId, String configurationId, String waterfallId);

    void reportWaterfallLoadedDepth(String appId, String adUnitId, String configurationId, int waterfallTotalLength, String waterfallId, int waterfallLoadedDepth);

    void reportAdUnitCreated(String appId, AdUnitProto adUnitType, String adUnitId, TrackingLoadInfo trackingInfo);

    void reportAdUnitLoadFailed(String appId, AdUnitProto adUnitFormat, String adUnitId, String configurationId, LoadError cause, long adunitLoadTimeStamp, TrackingLoadInfo trackingInfo);

    void reportAdUnitLoaded(String appId, AdUnitProto adUnitFormat, String adUnitId, String configurationId, AdNetwork adNetwork, String lineItemId, Enums.UsageType usageType, long adunitLoadTimeStamp, TrackingLoadInfo trackingInfo);

    void reportAdUnitShow(String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, AdNetwork adNetwork, Enums.UsageType usageType, long adunitLoadTimeStamp);

    void reportBannerAdapterDestroyed(String appId, String adUnitId, String configurationId, String lineItemId, Enums.UsageType usageType, AdNetwork adNetwork, AdState adState, TrackingLoadInfo trackingInfo);

    void reportMediationInitCalled(String appId);

    void reportAdapterNotFound(String appId, Class<?> adapterInterface, String adUnitId, String configurationId, AdNetwork adNetwork);

    void reportAdapterInitCalled(String appId, AdNetwork adNetwork, HashMap<String, String> adapterParameters, Enums.UsageType usageType);

    void reportAdapterInitSuccess(String appId, AdNetwork networkName, Map<String, String> parameters, long initTime);

    void reportAdapterInitFailed(String appId, AdNetwork networkName, Map<String, String> parameters, long initTime, String errorMessage, AdapterInitializationError errorType);

    void reportAdapterLoadFailed(String appId, String adUnitId, AdUnitProto adUnitType, String lineItemId, String configurationId, AdNetwork adNetwork, AdapterLoadError errorType, String errorMessage, long adLoadStartTimestamp, TrackingLoadInfo trackingInfo);

    void reportSdkInitFailed(String appId, String errorMessage);

    void reportAdUnitLoad(String appId, AdUnitProto adUnitType, String adUnitId, int numberOfLoads, int numberOfUnshownLoads, TrackingLoadInfo trackingInfo);

    void reportShowError(String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, String lineItemId, AdNetwork adNetwork, Enums.UsageType usageType, ShowError error, String errorMessage);

    void reportAdapterShowError(String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, String lineItemId, AdNetwork adNetwork, Enums.UsageType usageType, AdapterShowError errorType, String errorMessage);

    void reportUserRewarded(String appId, String adUnitId, String configurationId, AdNetwork adNetwork, String rewardType, String rewardAmount);

    void reportRemovedFromViewHierarchy(String appId, String adUnitId, String lineItemId, AdNetwork adNetwork, Enums.UsageType usageType, AdState adState, TrackingLoadInfo trackingInfo);

    void reportAttachedToViewHierarchy(String appId, String adUnitId, AdNetwork adNetwork, Enums.UsageType type, AdState adState, TrackingLoadInfo trackingInfo);

    void reportAdUnitClicked(String appId, String adUnitId, String configurationId, AdNetwork adNetwork, Enums.UsageType usageType, String lineItemId, TrackingLoadInfo trackingInfo);

    void reportRefreshCalled(String appId, String adUnitId, String configurationId, AdState adState, TrackingLoadInfo trackingInfo);

    void reportHeaderBiddingTokenError(String appId, String adUnitId, AdNetwork adNetwork, AdapterInitializationState adapterInitializationState, HeaderBiddingTokenError errorType, String errorMessage, long tokenProcessingTime);

    void reportHeaderBiddingTokenSuccess(String appId, String adUnitId, AdNetwork adNetwork, long tokenProcessingTime, AdapterInitializationState adapterInitializationState);

    @Override
    default void setDiagnosticsEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    default void trackInitializationError(String appId, String errorMessage) {
        reportSdkInitFailed(appId, errorMessage);
    }

    default void trackAdapterInitialized(String appId, AdNetwork adNetwork, Map<String, String> parameters, long initTime) {
        reportAdapterInitSuccess(appId, adNetwork, parameters, initTime);
    }

    default void trackAdapterInitializationFailed(String appId, AdNetwork adNetwork, Map<String, String> parameters, long initTime,
                                                  String errorMessage, AdapterInitializationError error) {
        reportAdapterInitFailed(appId, adNetwork, parameters, initTime, errorMessage, error);
    }

    default void trackAdapterNotFound(String appId, Class<?> adapterInterface, String adUnitId, String configurationId, AdNetwork adNetwork) {
        reportAdapterNotFound(appId, adapterInterface, adUnitId, configurationId, adNetwork);
    }

    default void trackAdapterInitializationStarted(String appId, AdNetwork adNetwork, HashMap<String, String> parameters, Enums.UsageType usageType) {
        reportAdapterInitCalled(appId, adNetwork, parameters, usageType);
    }

    default void trackTokenFetchFailed(String appId, String adUnitId, AdNetwork adNetwork, AdapterInitializationState state,
                                       HeaderBiddingTokenError error, String message, long elapsed) {
        reportHeaderBiddingTokenError(appId, adUnitId, adNetwork, state, error, message, elapsed);
    }

    default void trackTokenFetchSucceeded(String appId, String adUnitId, AdNetwork adNetwork, long elapsed, AdapterInitializationState state) {
        reportHeaderBiddingTokenSuccess(appId, adUnitId, adNetwork, elapsed, state);
    }

    default void trackAdUnitCreated(String appId, AdUnitProto adUnitType, String adUnitId, TrackingLoadInfo trackingInfo) {
        reportAdUnitCreated(appId, adUnitType, adUnitId, trackingInfo);
    }

    default void trackShow(String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, AdNetwork adNetwork,
                           Enums.UsageType usageType, long loadTimestamp) {
        reportAdUnitShow(appId, adUnitType, adUnitId, configurationId, adNetwork, usageType, loadTimestamp);
    }

    default void trackLoadRequest(String appId, AdUnitProto adUnitType, String adUnitId, int numberOfLoads, int numberOfUnshownLoads,
                                  TrackingLoadInfo trackingInfo) {
        reportAdUnitLoad(appId, adUnitType, adUnitId, numberOfLoads, numberOfUnshownLoads, trackingInfo);
    }

    default void trackError(String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, String lineItemId,
                            AdNetwork adNetwork, Enums.UsageType usageType, ErrorReason reason, String message) {
        reportShowError(appId, adUnitType, adUnitId, configurationId, lineItemId, adNetwork, usageType, ShowError.AD_NOT_LOADED, message);
    }

    default void trackLoadFailure(String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, LoadError cause,
                                  long loadTimestamp, TrackingLoadInfo trackingInfo) {
        reportAdUnitLoadFailed(appId, adUnitType, adUnitId, configurationId, cause, loadTimestamp, trackingInfo);
    }

    default void trackShowFailure(String adUnitId, AdUnitFormat adUnitFormat, String waterfallId, String requestId, String lineItemId,
                                  AdNetwork adNetwork, Enums.UsageType usageType, AdapterShowError error, String message) {
        reportAdapterShowError(waterfallId, AdUnitProto.values()[adUnitFormat.ordinal()], adUnitId, requestId, lineItemId, adNetwork,
                usageType, error, message);
    }

    default void trackAdLoaded(String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, AdNetwork adNetwork,
                               String lineItemId, Enums.LineItemPriorityType priorityType, long loadTimestamp, TrackingInfo trackingInfo) {
        reportAdUnitLoaded(appId, adUnitType, adUnitId, configurationId, adNetwork, lineItemId, Enums.UsageType.UNKNOWN_USAGE_TYPE,
                loadTimestamp, trackingInfo);
    }

    default void reportFailure(String appId, String adUnitId, String configurationId, String url, String errorMessage, int responseCode) {
        reportTrackingHttpError(appId, adUnitId, configurationId, url, errorMessage, responseCode);
    }

    default void reportWaterfallTotalDepth(int responseCode, String appId, String adUnitId, String url) {
        reportInstantiationHttpError(responseCode, appId, adUnitId, url);
    }
}
