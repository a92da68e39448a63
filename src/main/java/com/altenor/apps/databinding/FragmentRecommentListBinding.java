/*
 * Inflates the recomment list layout without a parent and keeps its RelativeLayout root and a
 * title bar binding built from the included lt_top view.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.altenor.chinesevideo.R;

public final class FragmentRecommentListBinding {
    private final RelativeLayout rootView;
    public final LayoutTitleNormalBinding ltTop;

    /**
     * Keeps the root and the included title bar.
     */
    public FragmentRecommentListBinding(RelativeLayout rootView, LayoutTitleNormalBinding ltTop) {
        this.rootView = rootView;
        this.ltTop = ltTop;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentRecommentListBinding inflate(LayoutInflater inflater) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_recomment_list, null, false);
        // If lt_top is missing, bind is called on null and throws NullPointerException while
        // looking up the title children.
        return new FragmentRecommentListBinding(root, LayoutTitleNormalBinding.bind(root.findViewById(R.id.lt_top)));
    }
}
