// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.mediationadapter

import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAdapter
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter

/** No network adapter is bundled here: every lookup finds none. */
object MediationAdaptersManager {
    fun getBannerAdapterForAdNetwork(adNetwork: AdNetwork): IMediationBannerAdapter = noAdapter(adNetwork)

    fun getInterstitialAdAdapterForAdNetwork(adNetwork: AdNetwork): IMediationInterstitialAdapter = noAdapter(adNetwork)

    fun getRewardedAdAdapterForAdNetwork(adNetwork: AdNetwork): IMediationRewardedAdapter = noAdapter(adNetwork)

    fun getInitializationAdapterForAdNetwork(adNetwork: AdNetwork): IMediationInitializationAdapter = noAdapter(adNetwork)

    fun getInfoForAdNetwork(adNetwork: AdNetwork): AdapterSummary? = null

    private fun noAdapter(adNetwork: AdNetwork): Nothing = throw IllegalArgumentException("No adapter for $adNetwork")
}
