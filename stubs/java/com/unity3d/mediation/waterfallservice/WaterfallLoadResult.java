// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;

import java.util.concurrent.CountDownLatch;

public class WaterfallLoadResult {
    public boolean loaded;
    public Object ad;
    public final CountDownLatch latch = new CountDownLatch(1);

    public void setFailure(AdapterLoadError error, String message) {
        latch.countDown();
    }
}
