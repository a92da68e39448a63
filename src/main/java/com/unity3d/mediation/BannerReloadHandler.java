/*
 * Starts a dedicated HandlerThread and binds a Handler to its looper, so posted refresh tasks run
 * one at a time off the main thread.
 */
package com.unity3d.mediation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class BannerReloadHandler {

    public final Looper looper;

    public final Handler handler;

    public BannerReloadHandler() {
        HandlerThread handlerThread = new HandlerThread("unity-mediation-banner-reload-handler-thread");

        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }
}
