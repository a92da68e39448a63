package com.unity3d.mediation;

import android.os.Handler;
import android.os.Looper;

/**
 * Ensures that tasks will be run on Main Thread
 */
public final class MainThreadExecutor implements TaskRunner {

    /**
     * Bound to the main looper, so tasks run on the main thread in post order.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
