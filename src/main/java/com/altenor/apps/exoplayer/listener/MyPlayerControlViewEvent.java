/*
 * Keeps an overlay view in step with the player controller: when the controller becomes VISIBLE
 * the overlay is shown with the enter animation, and when it becomes GONE the overlay is removed
 * from layout with the exit animation.
 */
package com.altenor.apps.exoplayer.listener;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.PlayerControlView;

public final class MyPlayerControlViewEvent implements PlayerControlView.VisibilityListener {
    public Animation animationEnter;
    public Animation animationExit;
    public View view;

    public MyPlayerControlViewEvent(RelativeLayout view, Animation animationEnter, Animation animationExit) {
        this.view = view;
        this.animationEnter = animationEnter;
        this.animationExit = animationExit;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            this.view.setAnimation(this.animationEnter);
            this.view.setVisibility(View.VISIBLE);
        } else if (View.GONE == visibility) {
            this.view.setAnimation(this.animationExit);
            this.view.setVisibility(View.GONE);
        }
    }
}
