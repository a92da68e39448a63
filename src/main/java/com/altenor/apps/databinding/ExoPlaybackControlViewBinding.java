/*
 * Binds the views of a player control overlay: given its FrameLayout root, bind looks up the pause
 * button, zoom image, back image, share image, title text and a logo image, and keeps them in
 * public final fields for callers.
 */
package com.altenor.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.altenor.chinesevideo.R;

public final class ExoPlaybackControlViewBinding {
    /**
     * Public as well as returned by getRoot, so callers may use either.
     */
    public final FrameLayout rootView;
    public final ImageButton exoPause;
    public final AppCompatImageView imageBtnZoom;
    public final ImageView ivBack;
    public final ImageView shareVideo;
    public final TextView textTitle;
    public final ImageView youtubelogo;

    /**
     * Each argument fills the field of the same name.
     */
    public ExoPlaybackControlViewBinding(FrameLayout rootView, ImageButton exoPause, AppCompatImageView imageBtnZoom,
            ImageView ivBack, ImageView shareVideo, TextView textTitle, ImageView youtubelogo) {
        this.rootView = rootView;
        this.exoPause = exoPause;
        this.imageBtnZoom = imageBtnZoom;
        this.ivBack = ivBack;
        this.shareVideo = shareVideo;
        this.textTitle = textTitle;
        this.youtubelogo = youtubelogo;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /** view: the layout's root or the controller view holding it. */
    public static ExoPlaybackControlViewBinding bind(View view) {
        // view is cast to FrameLayout, so any other root type throws ClassCastException; each
        // found child is cast to its parameter type, so image_btn_zoom must be an
        // AppCompatImageView, while an absent id simply passes null.
        return new ExoPlaybackControlViewBinding((FrameLayout) view, view.findViewById(R.id.exo_pause),
                view.findViewById(R.id.image_btn_zoom), view.findViewById(R.id.iv_back),
                view.findViewById(R.id.share_video), view.findViewById(R.id.text_title),
                view.findViewById(R.id.youtubelogo));
    }
}
