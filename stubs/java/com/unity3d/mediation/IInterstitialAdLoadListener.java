// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

public interface IInterstitialAdLoadListener {
    void onInterstitialLoaded(InterstitialAd ad);

    void onInterstitialFailedLoad(InterstitialAd ad, LoadError error, String message);
}
