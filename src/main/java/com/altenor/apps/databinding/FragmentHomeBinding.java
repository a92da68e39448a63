/*
 * Inflates the home fragment layout into an optional parent and wraps the FrameLayout root.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altenor.chinesevideo.R;

public final class FragmentHomeBinding {
    public final FrameLayout rootView;

    public FragmentHomeBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, inflate returns parent rather than the layout's root, so
        // parent must then be a FrameLayout for this cast to succeed.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_home, parent, attachToParent);
        return new FragmentHomeBinding(root);
    }
}
