package com.altenor.apps.databinding;

import android.widget.FrameLayout;

public final class ExoVideoPlayerBinding {
    public final FrameLayout rootView;
    public final FrameLayout flVideo;

    /**
     * Keeps the root frame and the inner video frame; both are final.
     */
    public ExoVideoPlayerBinding(FrameLayout rootView, FrameLayout flVideo) {
        this.rootView = rootView;
        this.flVideo = flVideo;
    }
}
