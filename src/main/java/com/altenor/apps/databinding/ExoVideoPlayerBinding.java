/*
 * Wraps an included video player layout: bind treats the given view as the FrameLayout root and
 * finds the fl_video frame inside it.
 */
package com.altenor.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.altenor.chinesevideo.R;

public final class ExoVideoPlayerBinding {
    public final FrameLayout rootView;
    public final FrameLayout flVideo;

    public ExoVideoPlayerBinding(FrameLayout rootView, FrameLayout flVideo) {
        this.rootView = rootView;
        this.flVideo = flVideo;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ExoVideoPlayerBinding bind(View view) {
        // A missing fl_video gives a null flVideo.
        return new ExoVideoPlayerBinding((FrameLayout) view, view.findViewById(R.id.fl_video));
    }
}
