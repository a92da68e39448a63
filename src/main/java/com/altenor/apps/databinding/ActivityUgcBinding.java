package com.altenor.apps.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the root and eleven child views of one layout; every field is final.
 */
public final class ActivityUgcBinding {
    public final LinearLayout rootView;

    public final ExoVideoPlayerBinding exoPlayer;
    public final TextView tvComments;
    public final TextView tvFavlist;
    public final TextView tvHistorylist;
    public final TextView tvList1;
    public final TextView tvList3;
    public final TextView tvShareApp;
    public final TextView tvVideoName;
    public final View viewRecomLine;
    public final View viewRelateLine;
    public final View viewRelateLine0;

    /**
     * Arguments are assigned by position, not by parameter name: the second fills exoPlayer, the
     * third tvComments, and so on through viewRelateLine0.
     */
    public ActivityUgcBinding(LinearLayout rootView, ExoVideoPlayerBinding civAuthorImage, TextView exoPlayer, TextView flMainLoading, TextView llAds, TextView llRecomContainer, TextView lottieAnimation, TextView rcvRelateContainer, TextView spSub, View svMain, View tvAddTo, View tvAuthorName) {
        this.rootView = rootView;
        this.exoPlayer = civAuthorImage;
        this.tvComments = exoPlayer;
        this.tvFavlist = flMainLoading;
        this.tvHistorylist = llAds;
        this.tvList1 = llRecomContainer;
        this.tvList3 = lottieAnimation;
        this.tvShareApp = rcvRelateContainer;
        this.tvVideoName = spSub;
        this.viewRecomLine = svMain;
        this.viewRelateLine = tvAddTo;
        this.viewRelateLine0 = tvAuthorName;
    }
}
