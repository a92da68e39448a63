/*
 * Builds tracking events for SDK initialization, ad unit actions, waterfall actions and line item
 * actions, and posts them to the tracking service as protobuf bytes. Each public callback picks
 * one of four private send methods and passes it a fixed action constant. Each send method fills
 * in the shared fields (platform, timestamp, a fresh random id, session id and SDK version), adds
 * the installation id only when it is non-null, and hands a send closure to the retry manager with
 * TERMINAL firing behavior. The base URL is looked up from the service URL map on every send.
 * Transport exceptions and unsuccessful HTTP responses both go to the error reporter.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.DefaultServiceUrls;
import com.unity3d.mediation.SdkConfig;
import com.unity3d.mediation.ad.MediationDnsResolver;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.deviceinfo.DeviceInfoProvider;
import com.unity3d.mediation.instantiationservice.SessionInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.retrymanager.FiringBehavior;
import com.unity3d.mediation.retrymanager.RetryHooks;
import com.unity3d.mediation.retrymanager.RetryManager;
import com.unity3d.mediation.tracking.v2.proto.AdUnitAction;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.Platform;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents$AdUnitEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents$InitializationEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents$LineItemEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents$WaterfallEvent;
import com.unity3d.mediation.tracking.v2.proto.TrackingUsageType;
import com.unity3d.mediation.tracking.v2.proto.WaterfallAction;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Response;

/**
 * Holds no mutable state of its own and every field is final, so each event is built and
 * dispatched on its own and no callback depends on an earlier one having run.
 */
public final class AdRequestEventTracker implements AdRequestTracker {
    /**
     * Read only by getBaseUrl, which casts it to DefaultServiceUrls; the constructor accepts only
     * that type, so the cast holds.
     */
    private final SdkConfig config;
    /**
     * sessionId is read when each event is built, so every event carries the session id current at
     * that moment.
     */
    private final SessionInfo sessionInfo;
    /**
     * Receives one report per failed delivery, from either a transport exception or a non-2xx HTTP
     * response.
     */
    private final AdTrackingService errorReporter;
    /**
     * Stored under the EventTracker interface but cast to HttpEventTracker inside every send
     * closure; the constructor only accepts HttpEventTracker, so the cast cannot fail.
     */
    private final EventTracker transport;
    /**
     * Supplies the SDK version stamped on every event of all four kinds.
     */
    private final DeviceInfo deviceInfo;
    /**
     * Typed as RetryHooks but cast to RetryManager at every dispatch; the constructor parameter
     * guarantees that type.
     */
    private final RetryHooks retryManager;

    /**
     * Creates a new instance
     */
    public AdRequestEventTracker(DefaultServiceUrls config, SessionInfo sessionInfo, HttpEventTracker transport, AdTrackingService errorReporter, DeviceInfoProvider deviceInfo, RetryManager retryManager) {
        // No argument is checked for null here; a null only fails later, when that field is first
        // used while building, sending or reporting an event.
        this.config = config;
        this.sessionInfo = sessionInfo;
        this.transport = transport;
        this.errorReporter = errorReporter;
        this.deviceInfo = deviceInfo;
        this.retryManager = retryManager;
    }

    /**
     * Waterfall outcomes share sendWaterfallEvent and differ only in the action constant;
     * waterfallLoadCount is forwarded unchanged.
     */
    @Override
    public void waterfallRequestFailed(LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, String installationId, int waterfallLoadCount) {
        sendWaterfallEvent(WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED, loadInfo, adUnitId, appId, loadCallId, installationId, waterfallLoadCount);
    }

    /**
     * Every line item callback routes the network through networkName, so a null network is sent
     * as "UNKNOWN" rather than throwing.
     */
    @Override
    public void lineItemClicked(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_CLICK, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    /**
     * Initialization events carry only app, session and installation ids, with no ad unit or load
     * data.
     */
    @Override
    public void initializationCalled(String appId, String installationId) {
        sendInitializationEvent(appId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_CALLED, installationId);
    }

    /**
     * Ad unit callbacks take no LoadInfo, so their events carry no config version, waterfall id or
     * A/B variant.
     */
    @Override
    public void adUnitConfigRequested(String appId, String adUnitId, String loadCallId, String installationId) {
        sendAdUnitEvent(appId, adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED, loadCallId, installationId);
    }

    @Override
    public void waterfallAdRequested(LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, String installationId, int waterfallLoadCount) {
        sendWaterfallEvent(WaterfallAction.WATERFALL_ACTION_AD_REQUESTED, loadInfo, adUnitId, appId, loadCallId, installationId, waterfallLoadCount);
    }

    @Override
    public void lineItemAdRequested(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    @Override
    public void initializationSucceeded(String appId, String installationId) {
        sendInitializationEvent(appId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS, installationId);
    }

    @Override
    public void adUnitConfigRequestFailed(String appId, String adUnitId, String loadCallId, String installationId) {
        sendAdUnitEvent(appId, adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED, loadCallId, installationId);
    }

    @Override
    public void lineItemCompleted(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_COMPLETE, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    @Override
    public void initializationFailed(String appId, String installationId) {
        sendInitializationEvent(appId, InitializationAction.INITIALIZATION_ACTION_INITIALIZE_FAILED, installationId);
    }

    @Override
    public void adUnitConfigRequestSucceeded(String appId, String adUnitId, String loadCallId, String installationId) {
        sendAdUnitEvent(appId, adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS, loadCallId, installationId);
    }

    @Override
    public void lineItemAdReceived(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    @Override
    public void adUnitLoadCalled(String appId, String adUnitId, String loadCallId, String installationId) {
        sendAdUnitEvent(appId, adUnitId, AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, loadCallId, installationId);
    }

    @Override
    public void lineItemImpression(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_IMPRESSION, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    @Override
    public void adUnitShowCalled(String appId, String adUnitId, String loadCallId, String installationId) {
        sendAdUnitEvent(appId, adUnitId, AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED, loadCallId, installationId);
    }

    @Override
    public void lineItemAdShown(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    /**
     * The interface method takes no load count, so reward events always report a
     * waterfallLoadCount of 1.
     */
    @Override
    public void lineItemRewardCallback(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_REWARD_CALLBACK, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, 1);
    }

    @Override
    public void lineItemAdRequestFailed(String lineItemId, AdNetwork adNetworkId, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        sendLineItemEvent(lineItemId, networkName(adNetworkId), LineItemAction.LINE_ITEM_ACTION_AD_REQUEST_FAILED, loadInfo, adUnitId, appId, loadCallId, usageType, installationId, waterfallLoadCount);
    }

    private void sendWaterfallEvent(WaterfallAction action, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, String installationId, int waterfallLoadCount) {
        // If no TRACKING endpoint is configured, getBaseUrl returns "", and this becomes the bare
        // path "/api/v1/waterfallevent".
        String url = getBaseUrl() + "/api/v1/waterfallevent";
        // Captured once so that the log lines in both callbacks can use it; the failure reports
        // read it again from loadInfo.
        String configurationResponseInstanceId = loadInfo.getConfigurationResponseInstanceId();
        // The builder is finished here and only built inside the closure below, so every
        // invocation of the closure sends identical bytes, including the same random id and
        // timestamp.
        TrackingEvents$WaterfallEvent.Builder builder = TrackingEvents$WaterfallEvent.newBuilder()
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setTimestamp(MediationDnsResolver.currentTimestamp())
                .setId(UUID.randomUUID().toString())
                .setSessionId(sessionInfo.sessionId)
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setAction(action)
                .setConfigVersion(loadInfo.getConfigVersion())
                .setConfigurationResponseInstanceId(configurationResponseInstanceId)
                .setWaterfallId(loadInfo.getWaterfallId())
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setLoadCallId(loadCallId)
                .setAbVariantId(loadInfo.getAbVariantId())
                .setWaterfallLoadCount(waterfallLoadCount);
        // Left unset when null because generated protobuf setters reject null; the other string
        // arguments, such as appId, are not guarded this way.
        if (installationId != null) {
            builder.setInstallationId(installationId);
        }
        // Sends the event with the callback handed in by the retry manager
        Function1<EventTracker.TransportCallback, Unit> send = callback -> {
            ((HttpEventTracker) this.transport).sendEvent(builder.build().toByteArray(), url, callback);
            // Kotlin's Function1 must return a value, so the closure returns Unit.INSTANCE.
            return Unit.INSTANCE;
        };
        ((RetryManager) retryManager).dispatch(send,
                action.name() + " - " + url,
                new EventTracker.TransportCallback() {
                    // Invoked when no HTTP response arrives; the exception is reported with status
                    // code 0 by reportException.
                    @Override
                    public void onFailure(Exception e) {
                        Logger.fine("Failed to send Waterfall Tracking Event: " + configurationResponseInstanceId + " adUnitId: " + adUnitId + " eventType: " + action.name());
                        reportException(appId, adUnitId, loadInfo.getConfigurationResponseInstanceId(), url, e);
                    }

                    @Override
                    public void onResponse(Response response) {
                        Logger.fine("Waterfall Tracking Event: " + configurationResponseInstanceId + " adUnitId: " + adUnitId + " eventType: " + action.name());
                        // A delivered response can still be an error, such as a 404 or 500, so
                        // anything outside the 2xx range is reported along with its code.
                        if (!response.isSuccessful()) {
                            reportHttpFailure(appId, adUnitId, loadInfo.getConfigurationResponseInstanceId(), url, response);
                        }
                        // Closes the response whether it succeeded or failed, so the connection
                        // and body are released on both paths.
                        response.close();
                    }
                },
                FiringBehavior.TERMINAL);
    }

    /**
     * Uses the same dispatch pattern as sendWaterfallEvent, but the event carries no ad unit, load
     * call or load info fields.
     */
    private void sendInitializationEvent(String appId, InitializationAction action, String installationId) {
        String url = getBaseUrl() + "/api/v1/initializationevent";
        TrackingEvents$InitializationEvent.Builder builder = TrackingEvents$InitializationEvent.newBuilder()
                .setAppId(appId)
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setAction(action)
                .setId(UUID.randomUUID().toString())
                .setTimestamp(MediationDnsResolver.currentTimestamp())
                .setSessionId(sessionInfo.sessionId)
                .setSdkVersion(deviceInfo.getSdkVersion());
        // Same null guard as the other event kinds; without it a null installation id would make
        // the setter throw before dispatch.
        if (installationId != null) {
            builder.setInstallationId(installationId);
        }
        Function1<EventTracker.TransportCallback, Unit> send = callback -> {
            ((HttpEventTracker) this.transport).sendEvent(builder.build().toByteArray(), url, callback);
            return Unit.INSTANCE;
        };
        ((RetryManager) retryManager).dispatch(send,
                action.name() + " - " + url,
                new EventTracker.TransportCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.fine("Failed to send App Tracking Event with appId: " + appId + ", eventType: " + action.name());
                        reportException(appId, "00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000", url, e);
                    }

                    @Override
                    public void onResponse(Response response) {
                        // Logged on every response, including unsuccessful ones, before the
                        // success check below.
                        Logger.fine("App Tracking Event with appId: " + appId + ", eventType: " + action.name());
                        if (!response.isSuccessful()) {
                            reportHttpFailure(appId, "00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000", url, response);
                        }
                        // Released on both the success and failure branches, as in the other send
                        // methods.
                        response.close();
                    }
                },
                FiringBehavior.TERMINAL);
    }

    /**
     * Includes loadCallId but no LoadInfo, so the error reports below cannot take a configuration
     * response instance id from the load.
     */
    private void sendAdUnitEvent(String appId, String adUnitId, AdUnitAction action, String loadCallId, String installationId) {
        String url = getBaseUrl() + "/api/v1/adunitevent";
        TrackingEvents$AdUnitEvent.Builder builder = TrackingEvents$AdUnitEvent.newBuilder()
                .setAppId(appId)
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setAdUnitId(adUnitId)
                .setAction(action)
                .setId(UUID.randomUUID().toString())
                .setTimestamp(MediationDnsResolver.currentTimestamp())
                .setSessionId(sessionInfo.sessionId)
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setLoadCallId(loadCallId);
        // Optional field: an event without an installation id is still sent, just without that
        // field set.
        if (installationId != null) {
            builder.setInstallationId(installationId);
        }
        Function1<EventTracker.TransportCallback, Unit> send = callback -> {
            ((HttpEventTracker) this.transport).sendEvent(builder.build().toByteArray(), url, callback);
            return Unit.INSTANCE;
        };
        ((RetryManager) retryManager).dispatch(send,
                action.name() + " - " + url,
                new EventTracker.TransportCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // Logs only the ad unit and action; the full URL goes to the error
                        // reporter through reportException.
                        Logger.fine("Failed to send Ad Unit Tracking Event with adUnitId: " + adUnitId + ", eventType: " + action.name());
                        reportException(appId, adUnitId, "00000000-0000-0000-0000-000000000000", url, e);
                    }

                    @Override
                    public void onResponse(Response response) {
                        Logger.fine("Ad Unit Tracking Event with adUnitId: " + adUnitId + ", eventType: " + action.name());
                        if (!response.isSuccessful()) {
                            reportHttpFailure(appId, adUnitId, "00000000-0000-0000-0000-000000000000", url, response);
                        }
                        // Closing here releases the response body, which the callback does not
                        // read.
                        response.close();
                    }
                },
                FiringBehavior.TERMINAL);
    }

    /**
     * The richest event kind: it combines waterfall fields from loadInfo with the line item id,
     * the network name and a usage type converted from the configuration enum.
     */
    private void sendLineItemEvent(String lineItemId, String adNetworkId, LineItemAction action, LoadInfo loadInfo, String adUnitId, String appId, String loadCallId, Enums.UsageType usageType, String installationId, int waterfallLoadCount) {
        String url = getBaseUrl() + "/api/v1/lineitemevent";
        // Captured once for logging; like sendWaterfallEvent, this throws NullPointerException if
        // loadInfo is null, before anything is dispatched.
        String configurationResponseInstanceId = loadInfo.getConfigurationResponseInstanceId();
        TrackingUsageType trackingUsageType;
        // Maps the configured usage type by its position in the enum
        switch (usageType.ordinal()) {
            // Depends on the declaration order of Enums.UsageType: position 1 gives TRADITIONAL
            // and position 2 gives HEADER_BIDDER. Position 0, or any position above 2, falls
            // through to UNKNOWN, so reordering that enum silently changes what is sent.
            case 1:
                trackingUsageType = TrackingUsageType.USAGE_TYPE_TRADITIONAL;
                break;
            case 2:
                trackingUsageType = TrackingUsageType.USAGE_TYPE_HEADER_BIDDER;
                break;
            default:
                trackingUsageType = TrackingUsageType.USAGE_TYPE_UNKNOWN;
                break;
        }
        // Built before dispatch and reused on each invocation of the closure, matching the other
        // send methods.
        TrackingEvents$LineItemEvent.Builder builder = TrackingEvents$LineItemEvent.newBuilder()
                .setPlatform(Platform.PLATFORM_ANDROID)
                .setTimestamp(MediationDnsResolver.currentTimestamp())
                .setId(UUID.randomUUID().toString())
                .setSessionId(sessionInfo.sessionId)
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setLineItemId(lineItemId)
                .setAdNetworkId(adNetworkId)
                .setAction(action)
                .setConfigVersion(loadInfo.getConfigVersion())
                .setConfigurationResponseInstanceId(configurationResponseInstanceId)
                .setWaterfallId(loadInfo.getWaterfallId())
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setLoadCallId(loadCallId)
                .setUsageType(trackingUsageType)
                .setAbVariantId(loadInfo.getAbVariantId())
                .setWaterfallLoadCount(waterfallLoadCount);
        // Same optional handling as the other event kinds; when it is absent, the event is still
        // sent without the field.
        if (installationId != null) {
            builder.setInstallationId(installationId);
        }
        Function1<EventTracker.TransportCallback, Unit> send = callback -> {
            ((HttpEventTracker) this.transport).sendEvent(builder.build().toByteArray(), url, callback);
            return Unit.INSTANCE;
        };
        ((RetryManager) retryManager).dispatch(send,
                action.name() + " - " + url,
                new EventTracker.TransportCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The log includes the network name, which the waterfall log lacks, so
                        // failures can be traced to a single network.
                        Logger.fine("Failed to send Line Item Tracking Event: " + configurationResponseInstanceId + " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId + " eventType: " + action.name());
                        reportException(appId, adUnitId, loadInfo.getConfigurationResponseInstanceId(), url, e);
                    }

                    @Override
                    public void onResponse(Response response) {
                        // Logged before the status check, so a line is written for both successful
                        // and failed responses.
                        Logger.fine("Line Item Tracking Event: " + configurationResponseInstanceId + " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId + " eventType: " + action.name());
                        if (!response.isSuccessful()) {
                            reportHttpFailure(appId, adUnitId, loadInfo.getConfigurationResponseInstanceId(), url, response);
                        }
                        // Closed unconditionally so that the connection is released even when the
                        // status is reported as a failure.
                        response.close();
                    }
                },
                FiringBehavior.TERMINAL);
    }

    /**
     * Looked up on every send rather than cached, so the event URLs always follow the current
     * TRACKING entry of the endpoint map.
     */
    private String getBaseUrl() {
        String base = ((DefaultServiceUrls) config).endpoints.get(SdkConfig.ConfigKey.TRACKING);
        // A missing endpoint falls back to "" instead of null; string concatenation would
        // otherwise produce the text "null/api/v1/...".
        if (base == null) {
            base = "";
        }
        return base;
    }

    /**
     * Public and static, so other code can produce the same network label; a null network becomes
     * "UNKNOWN", otherwise the enum constant's name is used.
     */
    public static String networkName(AdNetwork network) {
        if (network == null) {
            return "UNKNOWN";
        }
        return network.name();
    }

    /**
     * endpointName receives the full request URL from the send methods. The HTTP reason phrase and
     * status code are forwarded, so a 503 reply is reported with code 503.
     */
    private void reportHttpFailure(String appId, String adUnitId, String configurationResponseInstanceId, String endpointName, Response response) {
        errorReporter.reportFailure(appId, adUnitId, configurationResponseInstanceId, endpointName, response.message(), response.code());
    }

    /**
     * Reports the exception's toString() with code 0. No real HTTP status is 0, so failures where
     * no response arrived stay distinguishable from HTTP errors.
     */
    private void reportException(String appId, String adUnitId, String configurationResponseInstanceId, String endpointName, Exception e) {
        errorReporter.reportFailure(appId, adUnitId, configurationResponseInstanceId, endpointName, e.toString(), 0);
    }
}
