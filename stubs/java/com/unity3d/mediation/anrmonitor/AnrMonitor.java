// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.anrmonitor;

import androidx.lifecycle.LifecycleObserver;

import com.unity3d.mediation.anrmonitor.detector.AnrDetectorProvider;
import com.unity3d.mediation.reporting.AnrReporter;

/** Watches nothing here. */
public class AnrMonitor implements LifecycleObserver {
    public AnrMonitor(MainThreadProvider mainThreadProvider, AnrDetectorProvider detectorProvider,
                      MainThreadWatchdogProvider watchdogProvider, AnrReporter reporter) {}

    public void start() {}
}
