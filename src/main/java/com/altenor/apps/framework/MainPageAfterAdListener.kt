/*
 * Opens EnterActivity's main page once an interstitial ad closes.
 */
package com.altenor.apps.framework

import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils

class MainPageAfterAdListener(val enterActivity: EnterActivity) : IronInterstitialUtils.InterAdsListener {
    override fun onAdClosed() {
        enterActivity.gotoMainPage()
    }

    override fun onShowing() {

    }

}
