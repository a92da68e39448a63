/*
 * Forwards a view's window attach and detach events to its visibility tracker, which
 * BannerShowRunnable registers on each ad view it shows.
 */
package com.unity3d.mediation;

import android.view.View;

import com.unity3d.mediation.utilities.Disposable2;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {

    public final Disposable2 visibilityTracker;

    public ViewAttachListener(final Disposable2 visibilityTracker) {
        this.visibilityTracker = visibilityTracker;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        visibilityTracker.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        visibilityTracker.onDetached();
    }
}
