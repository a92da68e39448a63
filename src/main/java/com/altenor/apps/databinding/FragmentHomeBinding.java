package com.altenor.apps.databinding;

import android.widget.FrameLayout;

public final class FragmentHomeBinding {
    public final FrameLayout rootView;

    /**
     * Only the root is held; this layout exposes no child views.
     */
    public FragmentHomeBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }
}
