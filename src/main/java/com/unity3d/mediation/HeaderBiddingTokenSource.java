package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.AdNetworkTokenInfo;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;

import java.util.ArrayList;

/**
 * The collector takes tokens only from networks added through addAdNetwork, and returns an empty
 * list when none were added.
 */
public interface HeaderBiddingTokenSource {

    /**
     * Fetch header bidding tokens from all configured ad networks.
     */
    ArrayList<AdNetworkTokenInfo> fetchHeaderBiddingTokens(String gameId, String bundleId, AdUnitFormat adUnitFormat);

    /**
     * Set the maximum time in milliseconds that header bidding should wait for each of the ad networks to return their header bidding token.
     */
    void setTimeout(long milliseconds);

    /**
     * Add an ad network to take part in header bidding.
     */
    void addAdNetwork(String mediationId, MediationAdapterBridge adapterBridge);
}
