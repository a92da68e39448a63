package com.unity3d.mediation;

import android.os.SystemClock;

/**
 * Observes activity state changes to pause and resume the refresh timer.
 */
public final class BannerLifecycleObserver implements ActivityStateMonitor.StateListener {

    /**
     * Created by BannerRefreshTimer and registered with its ActivityStateMonitor.
     */
    public final BannerRefreshTimer timer;

    public BannerLifecycleObserver(final BannerRefreshTimer timer) {
        this.timer = timer;
    }

    /**
     * On resume the refresh is rescheduled with the remaining delay; on pause the
     * remaining delay is reduced by the elapsed time and pending refreshes are cancelled.
     */
    @Override
    public void onStateChanged(ActivityStateMonitor.ActivityState state) {
        if (state == ActivityStateMonitor.ActivityState.RESUMED) {
            timer.resumedAt.set(SystemClock.elapsedRealtime());
            timer.scheduleRefresh(timer.remainingDelay.get());
        } else if (state == ActivityStateMonitor.ActivityState.PAUSED) {
            // Example: remaining 30000, resumed at 100000, paused at 112000 leaves 18000. If this
            // goes negative, the next resume posts nothing.
            timer.remainingDelay.set(timer.remainingDelay.get() - (SystemClock.elapsedRealtime() - timer.resumedAt.get()));
            if (timer.reloadHandler.handler.hasMessages(0)) {
                timer.reloadHandler.handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
