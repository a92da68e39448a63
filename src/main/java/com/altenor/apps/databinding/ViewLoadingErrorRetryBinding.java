/*
 * Checks that a view has its retry button, message text and message panel, returning an empty
 * binding if all three exist and otherwise throwing a NullPointerException that names the first
 * missing child's resource.
 */
package com.altenor.apps.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.altenor.chinesevideo.R;

public final class ViewLoadingErrorRetryBinding {
    public static ViewLoadingErrorRetryBinding bind(View view) {
        // i always holds the id being checked; e.g. if the button exists but error_message_view
        // does not, the message names error_message_view.
        int i = R.id.error_button_retry;
        if (((Button) ViewBindings.findChildViewById(view, R.id.error_button_retry)) != null) {
            i = R.id.error_message_view;
            if (((TextView) ViewBindings.findChildViewById(view, R.id.error_message_view)) != null) {
                i = R.id.ll_message_panel;
                if (((LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_message_panel)) != null) {
                    // the root of this layout must be a RelativeLayout
                    RelativeLayout layout = (RelativeLayout) view;
                    return new ViewLoadingErrorRetryBinding();
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
