/*
 * On click, opens the app's share flow and logs a ShareApp button event.
 */
package com.altenor.apps.ugc

import android.view.View
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.MarketUtils

class ShareClickListener(private val activity: UgcActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        with(activity) {
            MarketUtils.gotoShareApp(this)
            Common.logEvent("ButtonClicked", "Action", "ShareApp")
        }
    }
}
