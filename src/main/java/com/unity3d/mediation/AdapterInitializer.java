/*
 * Starts one ad network's adapter during SDK initialization. A missing adapter is logged and
 * tracked as not found. Otherwise a start event is tracked, header-bidding adapters are registered
 * with the token source, and the adapter is initialized with a listener that reports success or
 * failure. Exceptions thrown by the adapter are routed into that same listener's failure path.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.ad.MediationDnsResolver;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.tracking.AdTrackingService;

import java.util.HashMap;

public final class AdapterInitializer {

    public final AdTrackingService tracker;

    public final String instanceId;

    public final HeaderBiddingTokenSource tokenSource;

    public AdapterInitializer(
            final String unityAuctionId,
            final AdTrackingService tracker,
            final HeaderBiddingTokenSource tokenSource) {
        this.tracker = tracker;
        this.instanceId = unityAuctionId;
        this.tokenSource = tokenSource;
    }

    /**
     * This function initializes the adapter classes for an SDK during initialization.
     */
    public void initializeAdapter(
            final Sdk.InitializationResponse.AdapterClass adapterClass,
            MediationAdapterBridge adapter,
            final HashMap<String, String> creds) {
        AdNetwork adNetwork = MediationDnsResolver.toAdNetwork(adapterClass.getAdnetworkName());
        // A null adapter ends the call here, so no start event, token registration or initialize
        // call happens for that network.
        if (adapter == null) {
            String message = "Initialization adapter for the following SDK does not exist: "
                    + adapterClass.getAdnetworkName().name() + ".";
            Logger.info(message);
            tracker.trackAdapterNotFound(
                    instanceId,
                    IMediationInitializationAdapter.class,
                    "00000000-0000-0000-0000-000000000000",
                    null,
                    adNetwork);
            return;
        }

        tracker.trackAdapterInitializationStarted(instanceId, adNetwork, creds, adapterClass.getUsageType());

        // Only adapters whose usage type is HEADER_BIDDER are registered, keyed by their ad
        // network name.
        if (adapterClass.getUsageType() == Enums.UsageType.HEADER_BIDDER) {
            tokenSource.addAdNetwork(adapter.getAdNetworkName().name(), adapter);
        }

        // The listener is created before initialize so its start time covers the whole initialize
        // call.
        AdapterInitializationListener adapterInitializationListener =
                new AdapterInitializationListener(instanceId, creds, adapter, tracker);
        try {
            adapter.initialize(adapterInitializationListener, creds);
        } catch (Throwable throwable) {
            // A synchronous throw is treated as an UNKNOWN initialization failure with the
            // throwable's message, giving it the same log and tracking as an adapter-reported
            // failure.
            adapterInitializationListener.onFailed(
                    AdapterInitializationError.UNKNOWN,
                    throwable.getMessage());
        }
    }
}
