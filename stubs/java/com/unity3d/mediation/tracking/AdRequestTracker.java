// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/** The methods AdRequestEventTracker implements; the on and track names callers use lead to them. */
public interface AdRequestTracker extends ConfigurationTrackerImpl, InitializationTracker {
    void waterfallRequestFailed(LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, String installationId, int waterfallLoadCount);

    void waterfallAdRequested(LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, String installationId, int waterfallLoadCount);

    void initializationCalled(String appId, String installationId);

    void initializationSucceeded(String appId, String installationId);

    void initializationFailed(String appId, String installationId);

    void adUnitConfigRequested(String appId, String adUnitId, String loadCallId, String installationId);

    void adUnitConfigRequestFailed(String appId, String adUnitId, String loadCallId, String installationId);

    void adUnitConfigRequestSucceeded(String appId, String adUnitId, String loadCallId, String installationId);

    void adUnitLoadCalled(String appId, String adUnitId, String loadCallId, String installationId);

    void adUnitShowCalled(String appId, String adUnitId, String loadCallId, String installationId);

    void lineItemClicked(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount);

    void lineItemAdRequested(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount);

    void lineItemCompleted(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount);

    void lineItemAdReceived(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount);

    void lineItemImpression(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount);

    void lineItemAdShown(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount);

    void lineItemRewardCallback(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId);

    void lineItemAdRequestFailed(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount);

    @Override
    default void trackConfigurationRequest(String gameId, String adUnitId, String sessionId, String requestId) {
        adUnitConfigRequested(gameId, adUnitId, requestId, null);
    }

    @Override
    default void trackConfigurationRequestSucceeded(String gameId, String adUnitId, String sessionId, String requestId) {
        adUnitConfigRequestSucceeded(gameId, adUnitId, requestId, null);
    }

    @Override
    default void trackConfigurationRequestFailed(String gameId, String adUnitId, String sessionId, String requestId) {
        adUnitConfigRequestFailed(gameId, adUnitId, requestId, null);
    }

    @Override
    default void trackInitializationCompleted(String appId, String installationId) {
        initializationSucceeded(appId, installationId);
    }

    @Override
    default void trackInitializationFailed(String appId, String installationId) {
        initializationFailed(appId, installationId);
    }

    default void onLoadRequested(String appId, String adUnitId, String loadCallId, String installationId) {
        adUnitLoadCalled(appId, adUnitId, loadCallId, installationId);
    }

    default void onShowRequested(String appId, String adUnitId, String loadCallId, String installationId) {
        adUnitShowCalled(appId, adUnitId, loadCallId, installationId);
    }

    default void trackLoadStarted(LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, String installationId, int waterfallLoadCount) {
        waterfallAdRequested(loadInfo, adUnitId, appId, loadCallId, installationId, waterfallLoadCount);
    }

    default void trackLineItemLoaded(String lineItemId, AdNetwork adNetwork, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        lineItemAdReceived(lineItemId, adNetwork, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    default void trackLineItemFailed(String lineItemId, AdNetwork adNetwork, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        lineItemAdRequestFailed(lineItemId, adNetwork, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    default void trackImpression(String lineItemId, AdNetwork adNetwork, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        lineItemImpression(lineItemId, adNetwork, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    default void trackClick(String lineItemId, AdNetwork adNetwork, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        lineItemClicked(lineItemId, adNetwork, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    default void trackShow(String lineItemId, AdNetwork adNetwork, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        lineItemAdShown(lineItemId, adNetwork, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    default void trackClose(String lineItemId, AdNetwork adNetwork, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        lineItemCompleted(lineItemId, adNetwork, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }
}
