// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.ad.AdUnitLifecycle;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;

/** A load always fails and a show always fails: there is no ad service here. */
public class InterstitialAd {
    public final AdUnitLifecycle adStateMachine;

    public InterstitialAd(Activity activity, String adUnitId) {
        adStateMachine = new AdUnitLifecycle(adUnitId);
    }

    public void load(IInterstitialAdLoadListener listener) {
        listener.onInterstitialFailedLoad(this, LoadError.NETWORK_ERROR, "No ad service here");
    }

    public void show(IInterstitialAdShowListener listener) {
        listener.onInterstitialFailedShow(this, ShowError.AD_NOT_LOADED, "No ad loaded");
    }
}
