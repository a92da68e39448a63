package com.altenor.apps.ugc

import android.view.View

class AuthorImageClickListener(
    @JvmField val activity: UgcActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Same action as AuthorNameClickListener, so both views open the author page.
        activity.gotoAuthorPage()
    }
}
