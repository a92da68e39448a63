package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.altenor.chinesevideo.R;

public final class FragmentRecommentListBinding {
    private final RelativeLayout rootView;
    public final LayoutTitleNormalBinding ltTop;

    /**
     * The itemsList argument becomes ltTop; rootView is the root.
     */
    public FragmentRecommentListBinding(RelativeLayout rootView, LayoutTitleNormalBinding itemsList) {
        this.rootView = rootView;
        this.ltTop = itemsList;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentRecommentListBinding inflate(LayoutInflater inflater) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_recomment_list, null, false);
        return new FragmentRecommentListBinding(root, LayoutTitleNormalBinding.bind(root.findViewById(R.id.lt_top)));
    }
}
