package com.altenor.apps.databinding;

import android.widget.ImageView;
import android.widget.TextView;

public final class LayoutTitleNormalBinding {
    public final ImageView ivTitleRight;
    public final TextView tvTitleName;

    /**
     * The first argument is the right-hand image and the second is the title text.
     */
    public LayoutTitleNormalBinding(ImageView relativeLayout, TextView ivTitleRight) {
        this.ivTitleRight = relativeLayout;
        this.tvTitleName = ivTitleRight;
    }
}
