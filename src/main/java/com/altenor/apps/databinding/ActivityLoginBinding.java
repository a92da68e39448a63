package com.altenor.apps.databinding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActivityLoginBinding {
    public final ImageView ivBack;

    /**
     * The first argument becomes ivBack; the ConstraintLayout argument is not stored.
     */
    public ActivityLoginBinding(ImageView constraintLayout, ConstraintLayout constraintLayout2) {
        this.ivBack = constraintLayout;
    }
}
