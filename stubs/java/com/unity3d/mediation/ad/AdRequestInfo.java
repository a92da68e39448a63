// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.ad;

import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;

import java.util.HashMap;
import java.util.Map;

public final class AdRequestInfo {
    public final HashMap<String, String> parameters;
    public final Map<AdapterDataPrivacyLaw, AdapterConsentStatus> privacy;

    public AdRequestInfo(HashMap<String, String> parameters, Map<AdapterDataPrivacyLaw, AdapterConsentStatus> privacy) {
        this.parameters = parameters;
        this.privacy = privacy;
    }
}
