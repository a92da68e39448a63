// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.mediationadapter.ad.rewarded;

import android.app.Activity;

import com.unity3d.mediation.ad.AdRequestInfo;

public interface IMediationRewardedAdapter {
    IMediationRewardedAd createAd(Activity activity, AdRequestInfo requestInfo);
}
