// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.instantiationservice;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public interface InstantiationService {
    Sdk.ConfigurationResponse requestConfiguration(String gameId, String adUnitId, String bundleId,
                                                   ArrayList<AdNetworkTokenInfo> adNetworkInfo,
                                                   Map<AdapterDataPrivacyLaw, AdapterConsentStatus> consents,
                                                   boolean adTrackingLimited, String installationId) throws IOException;

    Sdk.InitializationResponse requestInitialization(String gameId, String installationId,
                                                     Map<AdapterDataPrivacyLaw, AdapterConsentStatus> consents) throws IOException;

    default Sdk.ConfigurationResponse fetchConfiguration(String gameId, String adUnitId, String bundleId,
                                                         ArrayList<AdNetworkTokenInfo> adNetworkInfo,
                                                         Map<AdapterDataPrivacyLaw, AdapterConsentStatus> consents,
                                                         boolean adTrackingLimited, String requestId) throws IOException {
        return requestConfiguration(gameId, adUnitId, bundleId, adNetworkInfo, consents, adTrackingLimited, null);
    }
}
