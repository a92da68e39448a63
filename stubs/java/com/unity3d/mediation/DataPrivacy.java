// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import android.app.Activity;
import android.content.Context;

import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;

import java.util.HashMap;
import java.util.Map;

/** No consent is stored here, so every lookup gives an empty map. */
public final class DataPrivacy {
    private DataPrivacy() {}

    public static Map<AdapterDataPrivacyLaw, AdapterConsentStatus> getAdapterConsents(Activity activity) { return new HashMap<>(); }

    public static Map<AdapterDataPrivacyLaw, AdapterConsentStatus> getConsentStatuses(Activity activity) { return new HashMap<>(); }

    public static Map<AdapterDataPrivacyLaw, AdapterConsentStatus> getPrivacyInfo(Activity activity) { return new HashMap<>(); }

    public static Map<AdapterDataPrivacyLaw, AdapterConsentStatus> getPrivacyInformation(Context context) { return new HashMap<>(); }
}
