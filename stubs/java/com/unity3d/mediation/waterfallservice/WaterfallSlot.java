// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;

import java.util.concurrent.CountDownLatch;

public class WaterfallSlot extends InterstitialLoadResult {
    public final CountDownLatch loadLatch = latch;

    public void onLoadFailed(AdapterLoadError error, String message) {
        setFailure(error, message);
    }
}
