// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import java.util.HashMap;

public interface AdLoader<T> {
    void loadAd(RewardedWaterfallSlot slot, HashMap<String, String> serverInfo);
}
