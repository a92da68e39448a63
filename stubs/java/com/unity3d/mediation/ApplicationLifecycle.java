// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import android.app.Activity;
import android.app.Application;

import java.util.concurrent.atomic.AtomicReference;

public class ApplicationLifecycle implements LifecycleSource {
    public final AtomicReference<Activity> currentActivity = new AtomicReference<>();

    public ApplicationLifecycle(Application application) {}
}
