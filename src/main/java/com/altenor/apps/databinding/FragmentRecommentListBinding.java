package com.altenor.apps.databinding;

import android.widget.RelativeLayout;

public final class FragmentRecommentListBinding {
    public final LayoutTitleNormalBinding ltTop;

    /**
     * The itemsList argument becomes ltTop; the root is not stored.
     */
    public FragmentRecommentListBinding(RelativeLayout rootView, LayoutTitleNormalBinding itemsList) {
        this.ltTop = itemsList;
    }
}
