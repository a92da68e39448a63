/*
 * Tracks when the current countdown started and how much delay remains, so BannerLifecycleObserver
 * can cancel on pause and repost the remainder on resume.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

/**
 * This class is a wrapper around a single-threaded handler
 * that runs a runnable based on a timer.
 * It is lifecycle aware and supports pause/resume behavior.
 */
public final class BannerRefreshTimer {

    public final AtomicLong resumedAt = new AtomicLong(-1);
    /**
     * Both start at -1, so a resume before any scheduleRefresh calls scheduleRefresh(-1), which
     * posts nothing.
     */
    public final AtomicLong remainingDelay = new AtomicLong(-1);

    public Runnable refreshTask;

    public final BannerLifecycleObserver lifecycleListener;
    public final ActivityStateMonitor lifecycleOwner;

    public final BannerReloadHandler reloadHandler;

    public BannerRefreshTimer(final ActivityStateMonitor lifecycleOwner, final Runnable refreshTask) {
        this.refreshTask = refreshTask;
        this.lifecycleListener = new BannerLifecycleObserver(this);
        this.lifecycleOwner = lifecycleOwner;
        if (!lifecycleOwner.listeners.contains(lifecycleListener)) {
            lifecycleOwner.listeners.add(lifecycleListener);
        }

        reloadHandler = new BannerReloadHandler();
    }

    /**
     * The start time and delay are recorded even when nothing is posted. For example, a 30000 ms
     * refresh paused 10000 ms later leaves 20000 ms for the observer to repost on resume.
     */
    public synchronized void scheduleRefresh(final long delay) {
        resumedAt.set(SystemClock.elapsedRealtime());
        remainingDelay.set(delay);

        ActivityStateMonitor.ActivityState state = lifecycleOwner.state.get();
        if (state == ActivityStateMonitor.ActivityState.RESUMED && delay >= 0) {
            // Posted runnables carry message code 0, so any pending refresh is dropped before the
            // new one is posted.
            if (reloadHandler.handler.hasMessages(0)) {
                reloadHandler.handler.removeCallbacksAndMessages(null);
            }
            reloadHandler.handler.postDelayed(refreshTask, delay);
        }
    }
}
