/*
 * Binds an included title bar by finding its iv_title_right image and tv_title_name label under
 * the given view; it keeps no root and offers no getRoot.
 */
package com.altenor.apps.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenor.chinesevideo.R;

public final class LayoutTitleNormalBinding {
    public final ImageView ivTitleRight;
    public final TextView tvTitleName;

    public LayoutTitleNormalBinding(ImageView ivTitleRight, TextView tvTitleName) {
        this.ivTitleRight = ivTitleRight;
        this.tvTitleName = tvTitleName;
    }

    /** view: the included layout's root. */
    public static LayoutTitleNormalBinding bind(View view) {
        // Either child is null if its id is absent.
        return new LayoutTitleNormalBinding(view.findViewById(R.id.iv_title_right), view.findViewById(R.id.tv_title_name));
    }
}
