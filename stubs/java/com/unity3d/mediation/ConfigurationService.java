// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.AdNetworkTokenInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;

import java.util.ArrayList;

public interface ConfigurationService {
    Sdk.ConfigurationResponse fetchAdUnitConfig(AdObjectData adObjectData, String sessionId,
                                                ArrayList<AdNetworkTokenInfo> headerBiddingTokens, String requestId)
            throws LoadErrorException;

    default Sdk.ConfigurationResponse fetchConfiguration(AdObjectData adObjectData, String requestId,
                                                         ArrayList<AdNetworkTokenInfo> headerBiddingTokens, String installationId)
            throws LoadErrorException {
        return fetchAdUnitConfig(adObjectData, installationId, headerBiddingTokens, requestId);
    }
}
