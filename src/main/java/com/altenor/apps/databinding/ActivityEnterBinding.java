package com.altenor.apps.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ActivityEnterBinding {
    public final TextView tvEnter;

    /**
     * Only the TextView is kept; the RelativeLayout argument is ignored.
     */
    public ActivityEnterBinding(RelativeLayout relativeLayout, TextView ivImg) {
        this.tvEnter = ivImg;
    }
}
