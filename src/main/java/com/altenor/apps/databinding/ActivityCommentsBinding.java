package com.altenor.apps.databinding;

import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

public final class ActivityCommentsBinding {
    public final LottieAnimationView lottieAnimation;

    /**
     * The root layout argument is not stored; only the animation view is kept.
     */
    public ActivityCommentsBinding(RelativeLayout rootView, LottieAnimationView channelBannerImage) {
        this.lottieAnimation = channelBannerImage;
    }
}
