package com.altenor.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Exposes fourteen child views of the player screen; the ConstraintLayout root is not kept.
 */
public final class FragmentsPlayerBinding {
    public final CircleImageView civAuthorImage;
    public final FrameLayout fullScreenViewContainer;
    public final LinearLayout llRecomContainer;
    public final LinearLayout llRelated;
    public final LottieAnimationView lottieAnimation;
    public final RecyclerView rcvRelateContainer;
    public final TextView tvAddTo;
    public final TextView tvAuthorName;
    public final TextView tvComments;
    public final TextView tvRecomTitle;
    public final TextView tvRelateTitle;
    public final TextView tvVideoName;
    public final View viewRecomLine;
    public final View viewRelateLine;

    /**
     * Fields take the arguments by position, not by name: flMainLoading fills
     * fullScreenViewContainer, llRecomContainer fills lottieAnimation, and llRelated fills
     * rcvRelateContainer.
     */
    public FragmentsPlayerBinding(ConstraintLayout rootView, CircleImageView civAuthorImage, FrameLayout flMainLoading, LinearLayout fullScreenViewContainer, LinearLayout llAds, LottieAnimationView llRecomContainer, RecyclerView llRelated, TextView lottieAnimation, TextView nextVideoButton, TextView playerUiContainer, TextView rcvRelateContainer, TextView tvAddTo, TextView tvAuthorName, View tvComments, View tvRecomTitle) {
        this.civAuthorImage = civAuthorImage;
        this.fullScreenViewContainer = flMainLoading;
        this.llRecomContainer = fullScreenViewContainer;
        this.llRelated = llAds;
        this.lottieAnimation = llRecomContainer;
        this.rcvRelateContainer = llRelated;
        this.tvAddTo = lottieAnimation;
        this.tvAuthorName = nextVideoButton;
        this.tvComments = playerUiContainer;
        this.tvRecomTitle = rcvRelateContainer;
        this.tvRelateTitle = tvAddTo;
        this.tvVideoName = tvAuthorName;
        this.viewRecomLine = tvComments;
        this.viewRelateLine = tvRecomTitle;
    }
}
