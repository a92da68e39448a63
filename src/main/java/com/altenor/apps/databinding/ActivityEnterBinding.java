/*
 * Inflates the enter screen layout with no parent and holds its RelativeLayout root along with the
 * tv_enter text view.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altenor.chinesevideo.R;

public final class ActivityEnterBinding {
    private final RelativeLayout rootView;
    public final TextView tvEnter;

    /**
     * Keeps the root and the enter label.
     */
    public ActivityEnterBinding(RelativeLayout rootView, TextView tvEnter) {
        this.rootView = rootView;
        this.tvEnter = tvEnter;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityEnterBinding inflate(LayoutInflater inflater) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.activity_enter, null, false);
        // A layout lacking tv_enter yields a binding whose tvEnter is null rather than an
        // exception.
        return new ActivityEnterBinding(root, root.findViewById(R.id.tv_enter));
    }
}
