package com.altenor.apps.ugc

import android.view.View

class `UgcActivity$$ExternalSyntheticLambda12`(
    @JvmField val `f$0`: UgcActivity
) : View.OnClickListener {

    // android.view.View.OnClickListener
    override fun onClick(view: View?) {
        val activity = `f$0`
        // Mirrors Lambda11, so two views share one author-page action.
        activity.gotoAuthorPage()
    }
}
