package com.altenor.apps.ugc

import android.view.View

class AuthorNameClickListener(
    @JvmField val activity: UgcActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Mirrors AuthorImageClickListener, so two views share one author-page action.
        activity.gotoAuthorPage()
    }
}
