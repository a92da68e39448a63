package com.altenor.apps.ugc

import android.view.View

class `UgcActivity$$ExternalSyntheticLambda11`(
    @JvmField val `f$0`: UgcActivity
) : View.OnClickListener {

    // android.view.View.OnClickListener
    override fun onClick(view: View?) {
        val activity = `f$0`
        // Same action as Lambda12, so both views open the author page.
        activity.gotoAuthorPage()
    }
}
