/*
 * On a dialog click, dismisses the dialog and opens the related apps for the first entry of list.
 * It then marks the exit box as shown in Global and logs Exit_GoToSee with that entry as
 * developer. The list must hold at least one entry.
 */
package com.altenor.apps.utils

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.MarketUtils

class ExitBoxClickListener(context: FragmentActivity, list: List<String>) : DialogInterface.OnClickListener {

    val context = context
    val list = list

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        MarketUtils.gotoRelatedApps(context, list[0])
        Global.instance().exitBoxShowed = true
        val bundle = Bundle()
        bundle.putString("developer", list[0])
        Common.mFirebaseAnalytics?.logEvent("Exit_GoToSee", bundle)
    }
}
