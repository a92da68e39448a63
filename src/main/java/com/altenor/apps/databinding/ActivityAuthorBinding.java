/*
 * Inflates the author screen layout with no parent and keeps its RelativeLayout root and the
 * Lottie animation view inside it, so callers reach both without repeating lookups.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.altenor.chinesevideo.R;

/**
 * Keeps the root and the animation view.
 */
public final class ActivityAuthorBinding {
    private final RelativeLayout rootView;
    public final LottieAnimationView lottieAnimation;

    public ActivityAuthorBinding(RelativeLayout rootView, LottieAnimationView lottieAnimation) {
        this.rootView = rootView;
        this.lottieAnimation = lottieAnimation;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityAuthorBinding inflate(LayoutInflater inflater) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.activity_author, null, false);
        // findViewById returns null if no child has the lottieAnimation id, and that null is
        // stored without a check.
        return new ActivityAuthorBinding(root, root.findViewById(R.id.lottieAnimation));
    }
}
