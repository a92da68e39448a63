package com.altenor.apps.databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public final class ExoPlaybackControlViewBinding {
    public final FrameLayout rootView;
    public final ImageButton exoPause;
    public final AppCompatImageView imageBtnZoom;
    public final ImageView ivBack;
    public final ImageView shareVideo;
    public final TextView textTitle;
    public final ImageView youtubelogo;

    /**
     * Arguments map to fields by position: exoDuration becomes exoPause, exoPause becomes
     * imageBtnZoom, and imageBtnZoom becomes youtubelogo.
     */
    public ExoPlaybackControlViewBinding(FrameLayout rootView, ImageButton exoDuration, AppCompatImageView exoPause,
            ImageView exoPlay, ImageView exoPosition, TextView exoProgress, ImageView imageBtnZoom) {
        this.rootView = rootView;
        this.exoPause = exoDuration;
        this.imageBtnZoom = exoPause;
        this.ivBack = exoPlay;
        this.shareVideo = exoPosition;
        this.textTitle = exoProgress;
        this.youtubelogo = imageBtnZoom;
    }
}
