/*
 * Turns mediation lifecycle callbacks (SDK and adapter init, ad unit creation, loads, shows,
 * failures, banner view changes, header bidding tokens) into protobuf diagnostic events and posts
 * them over HTTP. Each report method fills one map of string tags and one map of int tags, picks
 * an EventType (for per-format events, from the ad unit format's ordinal) and hands both maps to
 * sendEvent. sendEvent is the common path: it honours the enabled flag, stamps device, session,
 * installation and timestamp data, drops empty string tags, serialises the event and posts it with
 * a DiagnosticsCallback that only logs the outcome. The static helpers and addScreenTags supply
 * the shared network, adapter-parameter and screen tags.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.AdState;
import com.unity3d.mediation.AdapterInitializationState;
import com.unity3d.mediation.DefaultServiceUrls;
import com.unity3d.mediation.ServiceUrls;
import com.unity3d.mediation.ad.MediationDnsResolver;
import com.unity3d.mediation.deviceinfo.DeviceInfoProvider;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.gameinfo.GameInfoService;
import com.unity3d.mediation.instantiationservice.SessionInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdapterSummary;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;
import com.unity3d.mediation.tracking.v2.proto.AdUnitProto;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;
import com.unity3d.mediation.tracking.v2.proto.EventType;
import com.unity3d.mediation.tracking.v2.proto.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class DiagnosticEventReporter implements AdTrackingService {

  /**
   * Declared as EventTracker, but sendEvent casts it to ByteEventSender; the constructor only
   * accepts a ByteEventSender, so that cast holds for objects built through it.
   */
  public final EventTracker httpSender;
  /**
   * sendEvent casts this to DefaultServiceUrls to read its endpoints map; the constructor's
   * parameter type guarantees the cast for objects built through it.
   */
  public final ServiceUrls serviceUrls;
  /**
   * Read on every event for the installation id; a null id just leaves that proto field unset.
   */
  public final GameInfoService gameInfo;
  public final SessionInfo sessionInfo;
  public final DeviceInfoProvider deviceInfo;
  /**
   * Every event is stamped as Android; nothing in this class changes the value.
   */
  public final Platform platform = Platform.PLATFORM_ANDROID;
  /**
   * Checked first in sendEvent; while false, report methods still build their tag maps but nothing
   * is built into an event or sent. Starts true.
   */
  public boolean enabled = true;
  /**
   * Keys already reported by reportAdapterNotFound; the list only grows, so each interface and
   * network pair is reported at most once per reporter instance. Only touched inside that
   * synchronized method.
   */
  public final ArrayList reportedAdapterKeys = new ArrayList();

  public DiagnosticEventReporter(
      DefaultServiceUrls serviceUrls,
      GameInfoService gameInfoService,
      ByteEventSender httpSender,
      SessionInfo sessionInfo,
      DeviceInfoProvider deviceInfo) {
    this.httpSender = httpSender;
    this.serviceUrls = serviceUrls;
    this.gameInfo = gameInfoService;
    this.sessionInfo = sessionInfo;
    this.deviceInfo = deviceInfo;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void reportParseFailure(String appId, String adUnitId) {
    // No tags are sent; the configuration id is null here, so sendEvent substitutes the fixed
    // all-zero id string.
    sendEvent(
        appId,
        EventType.EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE,
        adUnitId,
        null,
        null,
        null);
  }

  @Override
  public void reportInstantiationHttpError(
      int responseCode, String appId, String adUnitId, String url) {
    HashMap<String, Integer> intTags = new HashMap<>();
    // The HTTP status goes in as an int tag and the URL as a string tag; a null URL is dropped by
    // sendEvent's filter, while the status code is always sent.
    intTags.put("STATUS_CODE", responseCode);
    HashMap<String, String> stringTags = new HashMap<>();
    stringTags.put("URL", url);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_INSTANTIATION_SERVICE_HTTP_ERROR,
        adUnitId,
        null,
        stringTags,
        intTags);
  }

  @Override
  public void reportTrackingHttpError(
      String appId,
      String adUnitId,
      String configurationId,
      String url,
      String errorMessage,
      int responseCode) {
    HashMap<String, String> stringTags = new HashMap<>();
    stringTags.put("URL", url);
    // A null or empty error message is removed in sendEvent, so the event may carry only URL and
    // STATUS_CODE.
    stringTags.put("ERROR_MESSAGE", errorMessage);
    HashMap<String, Integer> intTags = new HashMap<>();
    intTags.put("STATUS_CODE", responseCode);
    sendEvent(
        appId, EventType.EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR, adUnitId, configurationId, stringTags, intTags);
  }

  @Override
  public void reportWaterfallTotalDepth(
      int waterfallTotalLength,
      String appId,
      String adUnitId,
      String configurationId,
      String waterfallId) {
    HashMap<String, String> stringTags = new HashMap<>();
    // Uses the same WATERFALL_ID tag as reportWaterfallLoadedDepth, so the total-depth and
    // loaded-depth events share that id.
    stringTags.put("WATERFALL_ID", waterfallId);
    HashMap<String, Integer> intTags = new HashMap<>();
    intTags.put(
        "WATERFALL_TOTAL_LENGTH",
        waterfallTotalLength);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_WATERFALL_TOTAL_DEPTH,
        adUnitId,
        configurationId,
        stringTags,
        intTags);
  }

  @Override
  public void reportWaterfallLoadedDepth(
      String appId,
      String adUnitId,
      String configurationId,
      int waterfallTotalLength,
      String waterfallId,
      int waterfallLoadedDepth) {
    HashMap<String, String> stringTags = new HashMap<>();
    stringTags.put("WATERFALL_ID", waterfallId);
    HashMap<String, Integer> intTags = new HashMap<>();
    intTags.put(
        "WATERFALL_TOTAL_LENGTH",
        waterfallTotalLength);
    // Loaded depth travels next to the total length, e.g. an ad loaded at depth 2 of 5 sends
    // WATERFALL_LOADED_DEPTH=2 and WATERFALL_TOTAL_LENGTH=5.
    intTags.put("WATERFALL_LOADED_DEPTH", waterfallLoadedDepth);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_WATERFALL_LOADED_DEPTH,
        adUnitId,
        configurationId,
        stringTags,
        intTags);
  }

  @Override
  public void reportAdUnitCreated(
      String appId,
      AdUnitProto adUnitType,
      String adUnitId,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    HashMap<String, Integer> intTags = new HashMap<>();
    // Caller tracking tags are copied in first; for banners the screen tags put in the switch
    // below come later and overwrite any tracking tag with the same key.
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    // Ad unit format ordinals: 1 rewarded, 2 interstitial, 3 banner.
    EventType eventType;
    // Any ordinal outside the three listed (for example 0) returns without sending anything; only
    // the banner case adds screen size, orientation and density tags.
    switch (adUnitType.ordinal()) {
      case 3:
        addScreenTags(stringTags, intTags);
        eventType = EventType.EVENT_TYPE_BANNER_ADUNIT_CREATED;
        break;
      case 2:
        eventType = EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_CREATED;
        break;
      case 1:
        eventType = EventType.EVENT_TYPE_REWARDED_ADUNIT_CREATED;
        break;
      default:
        return;
    }

    sendEvent(appId, eventType, adUnitId, null, stringTags, intTags);
  }

  @Override
  public void reportAdUnitLoadFailed(
      String appId,
      AdUnitProto adUnitFormat,
      String adUnitId,
      String configurationId,
      LoadError cause,
      long adunitLoadTimeStamp,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    // The cause is appended through string concatenation, so a cause whose string form is X gives
    // LOAD_ERROR_X, and a null cause gives LOAD_ERROR_null.
    stringTags.put("ERROR_TYPE", "LOAD_ERROR_" + cause);
    HashMap<String, Integer> intTags = new HashMap<>();
    // Elapsed time since the load started, narrowed from long to int; the cast keeps only the low
    // 32 bits, so spans beyond Integer.MAX_VALUE ms (about 24.8 days) wrap around.
    intTags.put(
        "AD_UNIT_FAILED_TO_LOAD_TIME_MS",
        (int) MediationDnsResolver.getElapsedMillisSince(adunitLoadTimeStamp));
    // Merged after the built-in tags, so tracking info containing a key such as ERROR_TYPE
    // replaces the value set above.
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    EventType eventType;
    // Same format dispatch as reportAdUnitCreated; banner screen tags are put after the tracking
    // info, so they win over it.
    switch (adUnitFormat.ordinal()) {
      case 3:
        addScreenTags(stringTags, intTags);
        eventType = EventType.EVENT_TYPE_BANNER_ADUNIT_LOAD_FAILED;
        break;
      case 2:
        eventType = EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD_FAILED;
        break;
      case 1:
        eventType = EventType.EVENT_TYPE_REWARDED_ADUNIT_LOAD_FAILED;
        break;
      default:
        return;
    }

    sendEvent(
        appId, eventType, adUnitId, configurationId, stringTags, intTags);
  }

  @Override
  public void reportAdUnitLoaded(
      String appId,
      AdUnitProto adUnitFormat,
      String adUnitId,
      String configurationId,
      AdNetwork adNetwork,
      String lineItemId,
      Enums.UsageType usageType,
      long adunitLoadTimeStamp,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    // usageTypeName calls ordinal(), so usageType must be non-null here.
    stringTags.put("USAGE_TYPE", usageTypeName(usageType));
    // A null line item id is dropped later by sendEvent rather than sent.
    stringTags.put("LINE_ITEM_ID", lineItemId);
    // Adds the network name and the adapter and network SDK versions looked up from
    // MediationAdaptersManager.
    addNetworkTags(stringTags, adNetwork);
    HashMap<String, Integer> intTags = new HashMap<>();
    // Load latency in ms from the caller's load-start timestamp, with the same int narrowing as
    // AD_UNIT_FAILED_TO_LOAD_TIME_MS.
    intTags.put(
        "AD_UNIT_LOADED_TIME_MS",
        (int) MediationDnsResolver.getElapsedMillisSince(adunitLoadTimeStamp));
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    EventType eventType;
    switch (adUnitFormat.ordinal()) {
      case 3:
        addScreenTags(stringTags, intTags);
        eventType = EventType.EVENT_TYPE_BANNER_ADUNIT_LOADED;
        break;
      case 2:
        eventType = EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOADED;
        break;
      case 1:
        eventType = EventType.EVENT_TYPE_REWARDED_ADUNIT_LOADED;
        break;
      default:
        return;
    }
    sendEvent(
        appId, eventType, adUnitId, configurationId, stringTags, intTags);
  }

  @Override
  public void reportAdUnitShow(
      String appId, AdUnitProto adUnitType, String adUnitId, String configurationId, AdNetwork adNetwork, Enums.UsageType usageType, long adunitLoadTimeStamp) {
    HashMap<String, String> stringTags = new HashMap<>();
    stringTags.put("USAGE_TYPE", usageTypeName(usageType));
    addNetworkTags(stringTags, adNetwork);
    HashMap<String, Integer> intTags = new HashMap<>();
    // Time since adunitLoadTimeStamp, narrowed to int like the load timings.
    intTags.put(
        "AD_UNIT_LOADED_TO_SHOW_TIME_MS",
        (int) MediationDnsResolver.getElapsedMillisSince(adunitLoadTimeStamp));

    EventType eventType;
    // Only interstitial and rewarded formats produce a show event; banners and unknown formats
    // return without sending. No tracking info is merged on this path.
    switch (adUnitType.ordinal()) {
      case 2:
        eventType = EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW;
        break;
      case 1:
        eventType = EventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW;
        break;
      default:
        return;
    }

    sendEvent(
        appId, eventType, adUnitId, configurationId, stringTags, intTags);
  }

  @Override
  public void reportBannerAdapterDestroyed(
      String appId,
      String adUnitId,
      String configurationId,
      String lineItemId,
      Enums.UsageType usageType,
      AdNetwork adNetwork,
      AdState adState,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    // Unlike most methods, a null line item id or usage type is replaced rather than dropped, so
    // these tags are always present; a null line item id becomes the fixed all-zero id string.
    stringTags.put("LINE_ITEM_ID",
        lineItemId == null ? "00000000-0000-0000-0000-000000000000" : lineItemId);
    // Uses the enum constant name directly instead of usageTypeName, so the text can differ in
    // form from other events: for null it is UNKNOWN_USAGE_TYPE, not USAGE_TYPE_UNKNOWN.
    stringTags.put(
            "USAGE_TYPE",
            usageType == null ? Enums.UsageType.UNKNOWN_USAGE_TYPE.name() : usageType.name());
    // adState must be non-null because name() is called on it.
    stringTags.put("AD_STATE", adState.name());
    HashMap<String, Integer> intTags = new HashMap<>();
    addNetworkTags(stringTags, adNetwork);
    // Screen tags go in before the tracking info here, so tracking info overrides them, the
    // reverse of the per-format methods.
    addScreenTags(stringTags, intTags);
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    sendEvent(
        appId,
        EventType.EVENT_TYPE_BANNER_ADAPTER_DESTROYED,
        adUnitId,
        configurationId,
        stringTags,
        intTags);
  }

  @Override
  public void reportMediationInitCalled(String appId) {
    // No ad unit id is passed in, so the fixed all-zero id string is sent as the ad unit id.
    sendEvent(
        appId,
        EventType.EVENT_TYPE_MEDIATION_INIT_CALLED,
        "00000000-0000-0000-0000-000000000000",
        null,
        null,
        null);
  }

  @Override
  public synchronized void reportAdapterNotFound(
      String appId,
      Class<?> adapterInterface,
      String adUnitId,
      String configurationId,
      AdNetwork adNetwork) {
    // The key is the interface's simple name followed directly by the network name, e.g. interface
    // Foo and network BAR give FooBAR.
    String key = adapterInterface.getSimpleName() + adNetwork.name();
    // Repeat calls for the same pair return here, even when appId, ad unit or configuration
    // differ.
    if (reportedAdapterKeys.contains(key)) {
      return;
    }
    // The key is recorded before sending, so a disabled reporter or a failed send still suppresses
    // later reports of the same pair.
    reportedAdapterKeys.add(key);

    HashMap<String, String> stringTags = new HashMap<>();
    stringTags.put("ADAPTER_INTERFACE", adapterInterface.getSimpleName());
    addNetworkTags(stringTags, adNetwork);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_FAILED_TO_FIND_ADAPTER,
        adUnitId,
        configurationId,
        stringTags,
        null);
  }

  @Override
  public void reportAdapterInitCalled(
      String appId,
      AdNetwork adNetwork,
      HashMap<String, String> adapterParameters,
      Enums.UsageType usageType) {
    HashMap<String, String> stringTags = new HashMap<>();
    addNetworkTags(stringTags, adNetwork);
    // A null usage type leaves USAGE_TYPE out instead of calling usageTypeName.
    if (usageType != null) {
      stringTags.put("USAGE_TYPE", usageTypeName(usageType));
    }
    // Each parameter becomes an ADAPTER_PARAMETER-prefixed tag; parameters with null or empty
    // values are later dropped by sendEvent.
    addAdapterParameters(stringTags, adapterParameters);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_ADAPTER_INIT_CALLED,
        "00000000-0000-0000-0000-000000000000",
        null,
        stringTags,
        null);
  }

  @Override
  public void reportAdapterInitSuccess(
      String appId, AdNetwork adNetwork, Map<String, String> parameters, long initTime) {
    HashMap<String, String> stringTags = new HashMap<>();
    addNetworkTags(stringTags, adNetwork);
    if (parameters != null) {
      addAdapterParameters(stringTags, parameters);
    }
    HashMap<String, Integer> intTags = new HashMap<>();
    // initTime is measured by the caller and only narrowed to int here, with the same 32-bit wrap
    // as the elapsed-time tags.
    intTags.put(
        "SDK_INIT_TIME_MS",
        (int) initTime);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_ADAPTER_INIT_SUCCESS,
        "00000000-0000-0000-0000-000000000000",
        null,
        stringTags,
        intTags);
  }

  @Override
  public void reportAdapterInitFailed(
      String appId,
      AdNetwork adNetwork,
      Map<String, String> parameters,
      long initTime,
      String errorMessage,
      AdapterInitializationError errorType) {
    HashMap<String, String> stringTags = new HashMap<>();
    // errorType must be non-null; its toString becomes the tag value.
    stringTags.put("ADAPTER_INITIALIZATION_ERROR", errorType.toString());
    addNetworkTags(stringTags, adNetwork);
    if (parameters != null) {
      addAdapterParameters(stringTags, parameters);
    }
    // A missing message just omits ERROR_MESSAGE; the init time is still sent.
    if (errorMessage != null) {
      stringTags.put("ERROR_MESSAGE", errorMessage);
    }
    HashMap<String, Integer> intTags = new HashMap<>();
    intTags.put(
        "SDK_INIT_TIME_MS",
        (int) initTime);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_ADAPTER_INIT_FAILED,
        "00000000-0000-0000-0000-000000000000",
        null,
        stringTags,
        intTags);
  }

  @Override
  public void reportAdapterLoadFailed(
      String appId,
      String adUnitId,
      AdUnitProto adUnitType,
      String lineItemId,
      String configurationId,
      AdNetwork adNetwork,
      AdapterLoadError errorType,
      String errorMessage,
      long adLoadStartTimestamp,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    // Adapter failures get the ADAPTER_LOAD_ERROR_ prefix and ad unit failures LOAD_ERROR_, so the
    // two stay distinct under the same ERROR_TYPE key.
    stringTags.put("ERROR_TYPE", "ADAPTER_LOAD_ERROR_" + errorType);
    stringTags.put("ERROR_MESSAGE", errorMessage);
    stringTags.put("LINE_ITEM_ID", lineItemId);
    addNetworkTags(stringTags, adNetwork);
    HashMap<String, Integer> intTags = new HashMap<>();
    intTags.put(
        "ADAPTER_FAILED_TO_LOAD_TIME_MS",
        (int) MediationDnsResolver.getElapsedMillisSince(adLoadStartTimestamp));
    // Compares the enum value directly rather than an ordinal; only banners get screen tags, and
    // every format still sends the event.
    if (adUnitType == AdUnitProto.AD_UNIT_FORMAT_BANNER) {
      addScreenTags(stringTags, intTags);
    }
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    sendEvent(
        appId,
        EventType.EVENT_TYPE_ADAPTER_LOAD_FAILED,
        adUnitId,
        configurationId,
        stringTags,
        intTags);
  }

  @Override
  public void reportSdkInitFailed(String appId, String errorMessage) {
    HashMap<String, String> stringTags = new HashMap<>();
    // A null message leaves the string map empty, so sendEvent skips putAllStringTags.
    if (errorMessage != null) {
      stringTags.put("ERROR_MESSAGE", errorMessage);
    }
    sendEvent(
        appId,
        EventType.EVENT_TYPE_FAILED_TO_INITIALIZE_SDK,
        "00000000-0000-0000-0000-000000000000",
        null,
        stringTags,
        null);
  }

  @Override
  public void reportAdUnitLoad(
      String appId,
      AdUnitProto adUnitType,
      String adUnitId,
      int numberOfLoads,
      int numberOfUnshownLoads,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    HashMap<String, Integer> intTags = new HashMap<>();
    // Counts come from the caller, e.g. 5 loads of which 2 were never shown send 5 as the total
    // and 2 as AD_UNIT_ID_UNLOADED_LOAD_COUNT.
    intTags.put(
        "AD_UNIT_ID_TOTAL_LOAD_COUNT",
        numberOfLoads);
    intTags.put(
        "AD_UNIT_ID_UNLOADED_LOAD_COUNT",
        numberOfUnshownLoads);
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    EventType eventType;
    switch (adUnitType.ordinal()) {
      case 3:
        addScreenTags(stringTags, intTags);
        eventType = EventType.EVENT_TYPE_BANNER_ADUNIT_LOAD;
        break;
      case 2:
        eventType = EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD;
        break;
      case 1:
        eventType = EventType.EVENT_TYPE_REWARDED_ADUNIT_LOAD;
        break;
      default:
        return;
    }

    // Load events pass no configuration id, so sendEvent fills in the fixed all-zero id string.
    sendEvent(appId, eventType, adUnitId, null, stringTags, intTags);
  }

  @Override
  public void reportShowError(
      String appId,
      AdUnitProto adUnitType,
      String adUnitId,
      String configurationId,
      String lineItemId,
      AdNetwork adNetwork,
      Enums.UsageType usageType,
      ShowError error,
      String errorMessage) {
    HashMap<String, String> stringTags = new HashMap<>();
    stringTags.put("LINE_ITEM_ID", lineItemId);
    // The ShowError text gets a SHOW_ERROR_ prefix; adapter show errors use ADAPTER_SHOW_ERROR_
    // but are sent under the same event types.
    stringTags.put("ERROR_TYPE", "SHOW_ERROR_" + error);
    stringTags.put("USAGE_TYPE", usageTypeName(usageType));
    stringTags.put("ERROR_MESSAGE", errorMessage);
    addNetworkTags(stringTags, adNetwork);

    EventType eventType;
    // Only interstitial and rewarded map to a show-failed event; other formats return without
    // sending.
    switch (adUnitType.ordinal()) {
      case 2:
        eventType = EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW_FAILED;
        break;
      case 1:
        eventType = EventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED;
        break;
      default:
        return;
    }

    sendEvent(appId, eventType, adUnitId, configurationId, stringTags, null);
  }

  @Override
  public void reportAdapterShowError(
      String appId,
      AdUnitProto adUnitType,
      String adUnitId,
      String configurationId,
      String lineItemId,
      AdNetwork adNetwork,
      Enums.UsageType usageType,
      AdapterShowError errorType,
      String errorMessage) {
    HashMap<String, String> stringTags = new HashMap<>();
    stringTags.put("LINE_ITEM_ID", lineItemId);
    stringTags.put("ERROR_TYPE", "ADAPTER_SHOW_ERROR_" + errorType);
    stringTags.put("USAGE_TYPE", usageTypeName(usageType));
    stringTags.put("ERROR_MESSAGE", errorMessage);
    addNetworkTags(stringTags, adNetwork);
    EventType eventType;
    // Adapter-level show failures reuse the ad unit show-failed event types, so only the
    // ERROR_TYPE prefix tells the two sources apart.
    switch (adUnitType.ordinal()) {
      case 2:
        eventType = EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW_FAILED;
        break;
      case 1:
        eventType = EventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED;
        break;
      default:
        return;
    }

    sendEvent(appId, eventType, adUnitId, configurationId, stringTags, null);
  }

  @Override
  public void reportUserRewarded(
      String appId,
      String adUnitId,
      String configurationId,
      AdNetwork adNetwork,
      String rewardType,
      String rewardAmount) {
    HashMap<String, String> stringTags = new HashMap<>();
    // Reward type and amount are sent as strings; null or empty ones are dropped in sendEvent.
    // There is no format check, so this always sends the rewarded event.
    stringTags.put("REWARD_TYPE", rewardType);
    stringTags.put("REWARD_AMOUNT", rewardAmount);
    addNetworkTags(stringTags, adNetwork);

    sendEvent(appId, EventType.EVENT_TYPE_REWARDED_ADUNIT_USER_REWARDED, adUnitId, configurationId, stringTags, null);
  }

  @Override
  public void reportRemovedFromViewHierarchy(
      String appId,
      String adUnitId,
      String lineItemId,
      AdNetwork adNetwork,
      Enums.UsageType usageType,
      AdState adState,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    HashMap<String, Integer> intTags = new HashMap<>();
    addScreenTags(stringTags, intTags);
    addNetworkTags(stringTags, adNetwork);
    // A null line item id is sent as the text "null", which passes sendEvent's empty-value filter,
    // unlike the fixed id used in reportBannerAdapterDestroyed.
    stringTags.put("LINE_ITEM_ID", lineItemId == null ? "null" : lineItemId);
    stringTags.put("AD_STATE", adState.name());
    // A null usage type maps to the same text usageTypeName returns for unlisted ordinals.
    stringTags.put(
        "USAGE_TYPE", usageType == null ? "USAGE_TYPE_UNKNOWN" : usageTypeName(usageType));
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    // No configuration id is taken here, so sendEvent uses the fixed all-zero id string.
    sendEvent(
        appId,
        EventType.EVENT_TYPE_BANNER_ADUNIT_REMOVED_FROM_VIEW_HIERARCHY,
        adUnitId,
        null,
        stringTags,
        intTags);
  }

  @Override
  public void reportAttachedToViewHierarchy(
      String appId,
      String adUnitId,
      AdNetwork adNetwork,
      Enums.UsageType type,
      AdState adState,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    HashMap<String, Integer> intTags = new HashMap<>();
    addScreenTags(stringTags, intTags);
    addNetworkTags(stringTags, adNetwork);
    stringTags.put("AD_STATE", adState.name());
    stringTags.put(
        "USAGE_TYPE",
        type == null ? "USAGE_TYPE_UNKNOWN" : usageTypeName(type));
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }
    sendEvent(
        appId,
        EventType.EVENT_TYPE_BANNER_ADUNIT_ATTACHED_TO_VIEW_HIERARCHY,
        adUnitId,
        null,
        stringTags,
        intTags);
  }

  @Override
  public void reportAdUnitClicked(
      String appId,
      String adUnitId,
      String configurationId,
      AdNetwork adNetwork,
      Enums.UsageType usageType,
      String lineItemId,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    HashMap<String, Integer> intTags = new HashMap<>();
    // Always sends the banner clicked event type and always carries screen tags; no ad unit format
    // is checked.
    addNetworkTags(stringTags, adNetwork);
    addScreenTags(stringTags, intTags);
    stringTags.put("USAGE_TYPE", usageTypeName(usageType));
    stringTags.put("LINE_ITEM_ID", lineItemId);
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }
    sendEvent(
        appId,
        EventType.EVENT_TYPE_BANNER_ADUNIT_CLICKED,
        adUnitId,
        configurationId,
        stringTags,
        intTags);
  }

  @Override
  public void reportRefreshCalled(
      String appId,
      String adUnitId,
      String configurationId,
      AdState adState,
      TrackingLoadInfo trackingInfo) {
    HashMap<String, String> stringTags = new HashMap<>();
    HashMap<String, Integer> intTags = new HashMap<>();
    // adState must be non-null because name() is called on it.
    stringTags.put("AD_STATE", adState.name());
    addScreenTags(stringTags, intTags);
    if (trackingInfo != null) {
      stringTags.putAll(trackingInfo.stringTags);
      intTags.putAll(trackingInfo.intTags);
    }

    sendEvent(
        appId,
        EventType.EVENT_TYPE_BANNER_ADUNIT_REFRESH_CALLED,
        adUnitId,
        configurationId,
        stringTags,
        intTags);
  }

  @Override
  public void reportHeaderBiddingTokenError(
      String appId,
      String adUnitId,
      AdNetwork adNetwork,
      AdapterInitializationState adapterInitializationState,
      HeaderBiddingTokenError errorType,
      String errorMessage,
      long tokenProcessingTime) {
    HashMap<String, String> stringTags = new HashMap<>();
    addNetworkTags(stringTags, adNetwork);
    stringTags.put("ERROR_TYPE", "HEADER_BIDDING_TOKEN_ERROR_" + errorType);
    stringTags.put("ERROR_MESSAGE", errorMessage);
    // adapterInitializationState must be non-null; its constant name is sent.
    stringTags.put("ADAPTER_INITIALIZATION_STATE", adapterInitializationState.name());
    HashMap<String, Integer> intTags = new HashMap<>();
    // Processing time is measured by the caller and narrowed to int, as with the init timings.
    intTags.put("TOKEN_OPERATION_TIME_ELAPSED_IN_MILLISECONDS", (int) tokenProcessingTime);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_GET_HB_TOKEN_FAILED,
        adUnitId,
        null,
        stringTags,
        intTags);
  }

  @Override
  public void reportHeaderBiddingTokenSuccess(
      String appId,
      String adUnitId,
      AdNetwork adNetwork,
      long tokenProcessingTime,
      AdapterInitializationState adapterInitializationState) {
    HashMap<String, String> stringTags = new HashMap<>();
    addNetworkTags(stringTags, adNetwork);
    // Carries the same network, state and timing tags as the error event, without ERROR_TYPE and
    // ERROR_MESSAGE.
    stringTags.put("ADAPTER_INITIALIZATION_STATE", adapterInitializationState.name());
    HashMap<String, Integer> intTags = new HashMap<>();
    intTags.put("TOKEN_OPERATION_TIME_ELAPSED_IN_MILLISECONDS", (int) tokenProcessingTime);
    sendEvent(
        appId,
        EventType.EVENT_TYPE_GET_HB_TOKEN_SUCCESS,
        adUnitId,
        null,
        stringTags,
        intTags);
  }

  /**
   * The one path every report method uses. It mutates the passed stringTags map by removing empty
   * entries, and it reads device info, session id and installation id at send time rather than at
   * report time.
   */
  public void sendEvent(
      String appId,
      EventType eventType,
      String adUnitId,
      String configurationId,
      HashMap<String, String> stringTags,
      HashMap<String, Integer> intTags) {

    // A disabled reporter returns before any device info is read or any builder is made.
    if(!enabled) {
      return;
    }

    // The configuration field is always set on the proto, so null becomes the fixed all-zero id
    // string.
    if (configurationId == null) {
      configurationId = "00000000-0000-0000-0000-000000000000";
    }

    // Each event gets a fresh random UUID as its id and the current timestamp; appId is set as
    // given.
    final DiagnosticsEvent.Builder builder =
        DiagnosticsEvent.newBuilder()
            .setPlatform(platform)
            .setSdkVersion(deviceInfo.getSdkVersion())
            .setDeviceInfo(deviceInfo.getDeviceInfo().toProto())
            .setMadeWithUnity(deviceInfo.isUnityPresent())
            .setAppId(appId)
            .setEventType(eventType)
            .setTimestamp(MediationDnsResolver.currentTimestamp())
            .setConfigurationResponseInstanceId(configurationId)
            .setId(UUID.randomUUID().toString())
            .setSessionId(sessionInfo.sessionId);
    // The ad unit id is optional; when null, the field stays at its proto default.
    if (adUnitId != null) {
      builder.setAdUnitId(adUnitId);
    }
    // installationId is read through get() on each call, so a value set after construction is
    // picked up.
    String installationId = gameInfo.installationId.get();
    if (installationId != null) {
      builder.setInstallationId(installationId);
    }
    if (stringTags != null) {
      // Tags without a value are not sent.
      stringTags
          .entrySet()
          .removeIf(x -> x.getValue() == null
             || x.getValue().isEmpty());
      // Only a non-empty map is copied into the builder.
      if (stringTags.size() > 0) {
        builder.putAllStringTags(stringTags);
      }
    }
    // Int tags are not filtered; every entry present is sent.
    if (intTags != null && intTags.size() > 0) {
      builder.putAllIntTags(intTags);
    }
    // Building, serialising, both casts and the send are inside the try, so a failure there is
    // logged and swallowed, and the caller never sees it.
    try {
      DiagnosticsEvent event = builder.build();
      byte[] body = event.toByteArray();
      // Looks up the endpoint stored under the DIAGNOSTICS key of the service URL config.
      String baseUrl =
          ((DefaultServiceUrls) serviceUrls).endpoints.get(com.unity3d.mediation.SdkConfig.ConfigKey.DIAGNOSTICS);
      // A configured endpoint E gives E/api/v2/diagnostic; with no endpoint, the path is used on
      // its own.
      String url = (baseUrl == null ? "" : baseUrl) + "/api/v2/diagnostic";
      ((ByteEventSender) httpSender).send(
          body,
          url,
          new DiagnosticsCallback(eventType));
    } catch (Exception e) {
      Logger.severe("Send Diagnostic Event Exception: ", e);
    }
  }

  /**
   * Maps by ordinal using the mapping in the comment below; any other ordinal, including 0, gives
   * USAGE_TYPE_UNKNOWN, and null input throws from ordinal().
   */
  public static String usageTypeName(Enums.UsageType usageType) {
    String name;
    // Usage type ordinals: 1 traditional, 2 header bidder.
    switch (usageType.ordinal()) {
      case 1:
        name = "USAGE_TYPE_TRADITIONAL";
        break;
      case 2:
        name = "USAGE_TYPE_HEADER_BIDDER";
        break;
      default:
        name = "USAGE_TYPE_UNKNOWN";
        break;
    }
    return name;
  }

  /**
   * Copies each parameter as ADAPTER_PARAMETER, a space, then its key, e.g. key appKey becomes
   * ADAPTER_PARAMETER appKey; an existing tag with that name is overwritten.
   */
  public static void addAdapterParameters(
      HashMap<String, String> tags, Map<String, String> adapterParameters) {
    for (Map.Entry<String, String> entry : adapterParameters.entrySet()) {
      tags.put("ADAPTER_PARAMETER" + " " + entry.getKey(), entry.getValue());
    }
  }

  /**
   * Always writes all three keys. A null network gives UNKNOWN and the text "null" for both
   * versions, as does a network with no summary from MediationAdaptersManager; that "null" text
   * survives sendEvent's filter.
   */
  public static void addNetworkTags(HashMap<String, String> tags, AdNetwork adNetwork) {
    AdapterSummary adapterSummary = null;
    if (adNetwork != null) {
      adapterSummary = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(adNetwork);
    }
    tags.put("AD_NETWORK_NAME", adNetwork == null ? "UNKNOWN" : AdNetworkNames.networkName(adNetwork));
    tags.put(
        "ADAPTER_VERSION", adapterSummary == null ? "null" : adapterSummary.adapterVersion);
    tags.put(
        "AD_NETWORK_SDK_VERSION", adapterSummary == null ? "null" : adapterSummary.adNetworkSdkVersion);
  }

  /**
   * Reads the current orientation, density, width and height from deviceInfo; orientation and
   * density are sent as strings, width and height as ints, overwriting existing tags with these
   * keys.
   */
  public void addScreenTags(HashMap<String, String> stringTags, HashMap<String, Integer> intTags) {
    stringTags.put("SCREEN_ORIENTATION", String.valueOf(deviceInfo.getScreenOrientation()));
    stringTags.put("PX_CONVERSION_RATE", String.valueOf(deviceInfo.getDensity()));
    intTags.put("SCREEN_WIDTH", deviceInfo.getScreenWidth());
    intTags.put("SCREEN_HEIGHT", deviceInfo.getScreenHeight());
  }
}
