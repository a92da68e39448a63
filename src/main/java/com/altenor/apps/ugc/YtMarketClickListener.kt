/*
 * Click handler that acts by classId: 0 closes the UgcActivity, and any other id opens the app
 * market from a YtPlayerActivity.
 */
package com.altenor.apps.ugc

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.altenor.apps.playerYT.YtPlayerActivity
import com.altenor.apps.xuefeng.MarketUtils

class YtMarketClickListener(
    private val activity: AppCompatActivity,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> (activity as UgcActivity).finish()
            else -> MarketUtils.openApplicationMarket(activity as YtPlayerActivity)
        }
    }
}
