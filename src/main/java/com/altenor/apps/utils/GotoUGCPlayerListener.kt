/*
 * Interstitial-ad callback that opens a player for the item at position once the ad closes. It
 * uses the UGC player while at most one extraction failure is counted and ytPayerEnabled is off,
 * and the YouTube player otherwise.
 */
package com.altenor.apps.utils

import android.app.Activity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils

class GotoUGCPlayerListener(position : Int,activity : Activity?,list : ArrayList<FeedBean>) : IronInterstitialUtils.InterAdsListener {


    /**
     * A null activity throws at the !! when the ad closes.
     */
    override fun onAdClosed() {
        if(Global.instance().extractorFailedCount <= 1 && !Global.instance().ytPayerEnabled)
        NavigationHelper.openUgcWithId(Gactivity!!,Glist[Gposition].id,Glist,Gposition)
        else
            NavigationHelper.openYTPlayerWithId(Gactivity!!,Glist[Gposition].id,Glist,Gposition)

    }

    override fun onShowing() {
    }

    val Gposition  = position
    val Gactivity = activity
    val Glist = list
}
