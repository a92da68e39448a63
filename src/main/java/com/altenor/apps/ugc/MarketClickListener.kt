package com.altenor.apps.ugc

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.altenor.apps.xuefeng.MarketUtils

// One class for several call sites; classId tells them apart.
class MarketClickListener(
    @JvmField val activity: AppCompatActivity,
    @JvmField val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // classId 0 expects a UgcActivity and opens the app market. Any other value (the author
        // page) finishes the activity.
        when (classId) {
            0 -> {
                MarketUtils.openApplicationMarket(activity as UgcActivity)
            }
            else -> {
                activity.finish()
            }
        }
    }
}
