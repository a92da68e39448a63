package com.altenor.apps.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class FragmentAboutMeBinding {
    public final LinearLayout rootView;
    public final TextView tvRateUsAbout;

    /**
     * The ivFeature argument is stored as tvRateUsAbout.
     */
    public FragmentAboutMeBinding(LinearLayout rootView, TextView ivFeature) {
        this.rootView = rootView;
        this.tvRateUsAbout = ivFeature;
    }
}
