// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.mediationadapter.ad.interstitial;

import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

public interface IMediationInterstitialShowListener {
    void onImpression();

    void onClicked();

    void onClosed();

    void onFailed(AdapterShowError error, String message);

    void onShown();
}
