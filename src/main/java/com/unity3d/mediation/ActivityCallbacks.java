/*
 * Bridges Android's application-wide activity callbacks to one ActivityStateMonitor by ignoring
 * every activity except the tracked one. Only resume, pause and destroy change the monitor's
 * state; the other callbacks do nothing.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
  public final ActivityStateMonitor tracker;

  public ActivityCallbacks(ActivityStateMonitor tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityResumed(Activity resumedActivity) {
    // Reference comparison, so events for other activities, or for a new instance of the same
    // activity class, are ignored.
    if (tracker.activity == resumedActivity) {
      tracker.state.set(ActivityStateMonitor.ActivityState.RESUMED);
      // The state is set before notifying because notifyListeners reads the shared state rather
      // than receiving it, so the listeners see RESUMED here.
      ActivityStateMonitor.notifyListeners(tracker);
    }
  }

  @Override
  public void onActivityPaused(Activity pausedActivity) {
    if (tracker.activity == pausedActivity) {
      tracker.state.set(ActivityStateMonitor.ActivityState.PAUSED);
      ActivityStateMonitor.notifyListeners(tracker);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity destroyedActivity) {
    if (tracker.activity == destroyedActivity) {
      tracker.state.set(ActivityStateMonitor.ActivityState.DESTROYED);
      ActivityStateMonitor.notifyListeners(tracker);
      // Once the tracked activity is destroyed no further state changes can come from it, so these
      // callbacks unregister themselves and stop receiving events for the whole application.
      destroyedActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }
  }
}
