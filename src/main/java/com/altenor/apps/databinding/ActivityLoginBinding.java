/*
 * Inflates the login layout with no parent and keeps its ConstraintLayout root plus the iv_back
 * image view.
 */
package com.altenor.apps.databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.altenor.chinesevideo.R;

public final class ActivityLoginBinding {
    private final ConstraintLayout rootView;
    public final ImageView ivBack;

    /**
     * The first argument becomes ivBack; the ConstraintLayout argument is the root.
     */
    public ActivityLoginBinding(ImageView ivBack, ConstraintLayout rootView) {
        this.ivBack = ivBack;
        this.rootView = rootView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.activity_login, null, false);
        // Arguments follow the constructor's order, child first and root second; a missing iv_back
        // leaves ivBack null.
        return new ActivityLoginBinding(root.findViewById(R.id.iv_back), root);
    }
}
