// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.mediationadapter.AdNetwork;

public final class AdNetworkNames {
    private AdNetworkNames() {}

    public static String networkName(AdNetwork adNetwork) {
        return AdRequestEventTracker.networkName(adNetwork);
    }
}
