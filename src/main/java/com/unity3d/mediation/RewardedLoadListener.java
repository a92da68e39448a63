/*
 * Writes the outcome of a rewarded ad load into its waterfall slot.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.waterfallservice.RewardedWaterfallSlot;
import com.unity3d.mediation.waterfallservice.WaterfallSlot;

public final class RewardedLoadListener implements IMediationRewardedLoadListener {
    final public IMediationRewardedAd rewardedAd;
    final public WaterfallSlot waterfallSlot;

    public RewardedLoadListener(RewardedWaterfallSlot waterfallSlot, IMediationRewardedAd rewardedAd) {
        this.waterfallSlot = waterfallSlot;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onLoaded() {
        // The slot's fields are set before the latch is counted down, so a thread returning from
        // await on it sees the loaded flag and the ad.
        waterfallSlot.loaded = true;
        waterfallSlot.ad = rewardedAd;
        waterfallSlot.loadLatch.countDown();
    }

    @Override
    public void onFailed(AdapterLoadError error, String message) {
        // Failure handling is left to the slot itself.
        waterfallSlot.onLoadFailed(error, message);
    }
}
