// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;

public interface IInterstitialAdShowListener {
    void onInterstitialShowed(InterstitialAd ad);

    void onInterstitialFailedShow(InterstitialAd ad, ShowError error, String message);

    void onInterstitialClicked(InterstitialAd ad);

    void onInterstitialClosed(InterstitialAd ad);
}
