/*
 * Inflates the player screen layout without a parent and resolves each child by id in one pass
 * inside inflate. Among the views are an author avatar from the CircleImageView library, a
 * FrameLayout container, the recom and related panels, the rcv_relate_container RecyclerView,
 * several labels and two divider lines; callers use the public fields and reach the root through
 * getRoot.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.altenor.chinesevideo.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Exposes fourteen child views of the player screen and its ConstraintLayout root.
 */
public final class FragmentsPlayerBinding {
    /**
     * Private, unlike the children, so the root is only reachable through getRoot.
     */
    private final ConstraintLayout rootView;
    public final CircleImageView civAuthorImage;
    public final FrameLayout fullScreenViewContainer;
    public final LinearLayout llRecomContainer;
    public final LinearLayout llRelated;
    /**
     * Found under the lottieAnimation id, the same id the author and comments bindings use in
     * their own layouts.
     */
    public final LottieAnimationView lottieAnimation;
    /**
     * This binding only holds the RecyclerView; no adapter or layout manager is set here.
     */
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
     * Each argument fills the field of the same name.
     */
    public FragmentsPlayerBinding(ConstraintLayout rootView, CircleImageView civAuthorImage, FrameLayout fullScreenViewContainer, LinearLayout llRecomContainer, LinearLayout llRelated, LottieAnimationView lottieAnimation, RecyclerView rcvRelateContainer, TextView tvAddTo, TextView tvAuthorName, TextView tvComments, TextView tvRecomTitle, TextView tvRelateTitle, TextView tvVideoName, View viewRecomLine, View viewRelateLine) {
        this.rootView = rootView;
        this.civAuthorImage = civAuthorImage;
        this.fullScreenViewContainer = fullScreenViewContainer;
        this.llRecomContainer = llRecomContainer;
        this.llRelated = llRelated;
        this.lottieAnimation = lottieAnimation;
        this.rcvRelateContainer = rcvRelateContainer;
        this.tvAddTo = tvAddTo;
        this.tvAuthorName = tvAuthorName;
        this.tvComments = tvComments;
        this.tvRecomTitle = tvRecomTitle;
        this.tvRelateTitle = tvRelateTitle;
        this.tvVideoName = tvVideoName;
        this.viewRecomLine = viewRecomLine;
        this.viewRelateLine = viewRelateLine;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    // The views go in the order of the fields they fill.
    public static FragmentsPlayerBinding inflate(LayoutInflater inflater) {
        // Kept as a plain View; the ConstraintLayout cast happens at the constructor call, so a
        // layout with another root type fails there with ClassCastException.
        View root = inflater.inflate(R.layout.fragments_player, null, false);
        // Each lookup is cast to its parameter type, so for example civ_author_image must be a
        // CircleImageView and rcv_relate_container a RecyclerView; an id that is absent passes
        // null instead of throwing.
        return new FragmentsPlayerBinding((ConstraintLayout) root, root.findViewById(R.id.civ_author_image),
                root.findViewById(R.id.full_screen_view_container), root.findViewById(R.id.ll_recom_container),
                root.findViewById(R.id.ll_related), root.findViewById(R.id.lottieAnimation),
                root.findViewById(R.id.rcv_relate_container), root.findViewById(R.id.tv_add_to),
                root.findViewById(R.id.tv_author_name), root.findViewById(R.id.tv_comments),
                root.findViewById(R.id.tv_recom_title), root.findViewById(R.id.tv_relate_title),
                root.findViewById(R.id.tv_video_name), root.findViewById(R.id.view_recom_line),
                root.findViewById(R.id.view_relate_line));
    }
}
