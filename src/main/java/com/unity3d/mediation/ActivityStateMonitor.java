/*
 * Tracks one activity's resumed, paused or destroyed state and reports each change to its
 * listeners. The constructor seeds the state and registers an ActivityCallbacks with the
 * application. Those callbacks then update the shared atomic state and call notifyListeners.
 */
package com.unity3d.mediation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ActivityStateMonitor {
  public final List<StateListener> listeners;
  public final AtomicReference<ActivityState> state;
  public final Activity activity;
  public final ActivityCallbacks callbacks;

  public enum ActivityState {
    RESUMED,
    PAUSED,
    DESTROYED,
    UNKNOWN
  }

  public interface StateListener {
    void onStateChanged(ActivityState state);
  }

  /**
   * Initializes and event listener. Reports Activity state changes through a listener object.
   *
   * @param applicationLifecycle Object to getting the current activity.
   * @param activity Activity for tracking.
   */
  public ActivityStateMonitor(LifecycleSource applicationLifecycle, Activity activity) {
    this.activity = activity;
    state = new AtomicReference<>(ActivityState.UNKNOWN);
    // The cast requires an ApplicationLifecycle. If that lifecycle's current activity is this one,
    // tracking starts at RESUMED; otherwise it stays UNKNOWN until the first callback.
    if (((ApplicationLifecycle) applicationLifecycle).currentActivity.get() == activity) {
      state.set(ActivityState.RESUMED);
    }
    // Listeners may be added from other threads while callbacks arrive, hence a synchronized list.
    listeners = Collections.synchronizedList(new ArrayList<>());
    callbacks = new ActivityCallbacks(this);
    // Registration must come last, after every field is set, because the callbacks read listeners
    // and state as soon as events arrive.
    activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
  }

  public static void notifyListeners(ActivityStateMonitor activityStateMonitor) {
    for (StateListener listener : activityStateMonitor.listeners) {
      listener.onStateChanged(activityStateMonitor.state.get());
    }
  }
}
