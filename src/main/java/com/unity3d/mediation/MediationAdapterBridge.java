/*
 * Adapts one ad network's initialization adapter to the AdNetworkAdapter interface. initialize
 * moves the shared state to INITIALIZING and hands the adapter a wrapper that later sets
 * INITIALIZED or FAILED. fetchHeaderBiddingToken races the adapter against a timer, using a shared
 * flag so that exactly one result reaches the caller.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class MediationAdapterBridge implements AdNetworkAdapter {
  public final ContextHolder appContext;
  public final IMediationInitializationAdapter adapter;
  public final AdNetwork network;
  /**
   * Starts empty and is replaced by the map given to the latest initialize call.
   */
  public Map<String, String> initParameters;
  /**
   * Written by this class and by InitializationListenerWrapper; atomic because adapter callbacks
   * may arrive on other threads.
   */
  public AtomicReference<AdapterInitializationState> state;

  public MediationAdapterBridge(
      ContextHolder context,
      IMediationInitializationAdapter adapter,
      AdNetwork network) {
    this.appContext = context;
    this.adapter = adapter;
    this.network = network;

    initParameters = new HashMap<>();
    state = new AtomicReference<>(AdapterInitializationState.UNINITIALIZED);
  }

  @Override
  public Enums.AdNetworkName getAdNetworkName() {
    // A null network, or any value not listed below, maps to UNRECOGNIZED.
    if (network != null) {
      switch (network) {
        case ADCOLONY:
          return Enums.AdNetworkName.ADCOLONY;
        case ADMOB:
          return Enums.AdNetworkName.ADMOB;
        case APPLOVIN:
          return Enums.AdNetworkName.APPLOVIN;
        case FACEBOOK:
          return Enums.AdNetworkName.FACEBOOK;
        case IRONSOURCE:
          return Enums.AdNetworkName.IRONSOURCE;
        case MOPUB:
          return Enums.AdNetworkName.MOPUB;
        case UNITY:
          return Enums.AdNetworkName.UNITY;
        case VUNGLE:
          return Enums.AdNetworkName.VUNGLE;
        case MINTEGRAL:
          return Enums.AdNetworkName.MINTEGRAL;
        case SNAPCHAT:
          return Enums.AdNetworkName.SNAPCHAT;
      }
    }
    return Enums.AdNetworkName.UNRECOGNIZED;
  }

  @Override
  public AdapterInitializationState getInitializationState() {
    return state.get();
  }

  @Override
  public Map<String, String> getInitParameters() {
    return initParameters;
  }

  public void initialize(
      AdapterInitializationListener initListener, HashMap<String, String> initParameters) {

    // State is set before calling the adapter, so a callback that fires synchronously inside
    // adapter.initialize finds INITIALIZING and can move it to INITIALIZED.
    state.set(AdapterInitializationState.INITIALIZING);
    this.initParameters = initParameters;

    // Privacy information is read fresh from the context on each initialization and sent together
    // with the parameters.
    com.unity3d.mediation.ad.AdRequestInfo requestInfo =
        new com.unity3d.mediation.ad.AdRequestInfo(
            initParameters, DataPrivacy.getPrivacyInformation(appContext.context));

    adapter.initialize(appContext.context, new InitializationListenerWrapper(this, initListener), requestInfo);
  }

  @Override
  public void fetchHeaderBiddingToken(
      com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener tokenListener,
      AdUnitFormat adUnitFormat,
      long timeoutMillis) {

    // Shared by the timeout task and the listener wrapper; whichever sets it first delivers the
    // only result. For example, with timeoutMillis 500, a token arriving at 300 ms is forwarded
    // and the timer cancelled. With no answer by 500 ms, AD_NETWORK_TIMED_OUT is reported and a
    // later token is dropped.
    AtomicBoolean called = new AtomicBoolean(false);
    Timer timer = new Timer();
    timer.schedule(new TokenTimeoutTask(called, tokenListener, timeoutMillis), timeoutMillis);
    adapter.getHeaderBiddingToken(
        appContext.context, new TokenFetchListenerWrapper(called, tokenListener, timer));
  }
}
