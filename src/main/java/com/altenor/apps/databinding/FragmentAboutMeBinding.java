/*
 * Binds an already inflated about screen: the given view is cast to LinearLayout and the
 * tv_rate_us_about label is looked up under it.
 */
package com.altenor.apps.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenor.chinesevideo.R;

public final class FragmentAboutMeBinding {
    public final LinearLayout rootView;
    public final TextView tvRateUsAbout;

    /**
     * Keeps the root and the rate-us label.
     */
    public FragmentAboutMeBinding(LinearLayout rootView, TextView tvRateUsAbout) {
        this.rootView = rootView;
        this.tvRateUsAbout = tvRateUsAbout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAboutMeBinding bind(View rootView) {
        // Casting fails with ClassCastException if rootView is not a LinearLayout.
        return new FragmentAboutMeBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_rate_us_about));
    }
}
