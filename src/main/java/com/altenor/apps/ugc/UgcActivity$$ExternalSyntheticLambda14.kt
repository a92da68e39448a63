package com.altenor.apps.ugc

import android.app.Activity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.altenor.apps.xuefeng.MarketUtils

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda14`(
    @JvmField val `f$0`: AppCompatActivity,
    @JvmField val `$r8$classId`: Int
) : View.OnClickListener {

    // android.view.View.OnClickListener
    override fun onClick(view: View?) {
        // classId 0 expects a UgcActivity and opens the app market. Any other value (the author
        // page) finishes the activity.
        when (`$r8$classId`) {
            0 -> {
                val activity = `f$0` as UgcActivity
                MarketUtils.openApplicationMarket(activity)
            }
            else -> {
                val activity: Activity = `f$0`
                activity.finish()
            }
        }
    }
}
