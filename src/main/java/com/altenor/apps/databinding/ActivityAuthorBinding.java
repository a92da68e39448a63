package com.altenor.apps.databinding;

import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Only the animation view is kept; the RelativeLayout argument is accepted and dropped.
 */
public final class ActivityAuthorBinding {
    public final LottieAnimationView lottieAnimation;

    public ActivityAuthorBinding(RelativeLayout channelAvatarView, LottieAnimationView channelBannerImage) {
        this.lottieAnimation = channelBannerImage;
    }
}
