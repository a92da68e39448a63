package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;

import java.util.Map;

/**
 * Internal interface for an ad network taking part in header bidding.
 */
public interface AdNetworkAdapter {

    /**
     * @return See AdapterInitializationState for possible states
     */
    AdapterInitializationState getInitializationState();

    /**
     * Fetches a header bidding token and reports the result to the listener.
     */
    void fetchHeaderBiddingToken(final IHeaderBiddingTokenFetchListener callback, final AdUnitFormat adUnitFormat,
                                  long timeoutMillis);

    /**
     * Used for tracking
     * @return name of the ad network the mediation adapter bridges to
     */
    Enums.AdNetworkName getAdNetworkName();

    /**
     * @return map of key -> value pairs passed along with the header bidding token to the instantiation service
     */
    Map<String, String> getInitParameters();
}
