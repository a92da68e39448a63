/*
 * Inflates the comments screen layout without a parent and pairs its RelativeLayout root with the
 * Lottie animation view found under it; getRoot returns that root for display.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.altenor.chinesevideo.R;

public final class ActivityCommentsBinding {
    private final RelativeLayout rootView;
    public final LottieAnimationView lottieAnimation;

    /**
     * Keeps the root layout and the animation view.
     */
    public ActivityCommentsBinding(RelativeLayout rootView, LottieAnimationView lottieAnimation) {
        this.rootView = rootView;
        this.lottieAnimation = lottieAnimation;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityCommentsBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's own layout_ attributes are not applied, and the cast
        // throws ClassCastException if the layout's root is not a RelativeLayout.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.activity_comments, null, false);
        return new ActivityCommentsBinding(root, root.findViewById(R.id.lottieAnimation));
    }
}
