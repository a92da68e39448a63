/*
 * Creates loaders that fetch rewarded ads for waterfall slots through the adapter registered for
 * an ad network. createAdLoader looks up that adapter. Each loadAd call builds a request from the
 * slot's key-value map and the current consent statuses, creates an ad with the factory's activity
 * and starts loading it. A listener then writes the result back to the slot.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.ad.AdRequestInfo;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;
import com.unity3d.mediation.waterfallservice.AdLoader;
import com.unity3d.mediation.waterfallservice.AdLoaderFactory;
import com.unity3d.mediation.waterfallservice.RewardedWaterfallSlot;

import java.util.HashMap;
import java.util.Map;

public final class RewardedAdLoaderFactory implements AdLoaderFactory<IMediationRewardedAd> {
    /**
     * Shared by all loaders this factory creates; used both to read consent and to create ads.
     */
    final public Activity activity;

    public RewardedAdLoaderFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AdLoader<IMediationRewardedAd> createAdLoader(final AdNetwork mediationId) throws IllegalArgumentException {
        final IMediationRewardedAdapter rewardedAdapter =
                MediationAdaptersManager.INSTANCE.getRewardedAdAdapterForAdNetwork(mediationId);

        return new RewardedSlotLoader(rewardedAdapter);
    }

    @Override
    public Class<IMediationRewardedAdapter> getAdapterClass() {
        return IMediationRewardedAdapter.class;
    }

    final private class RewardedSlotLoader implements AdLoader<IMediationRewardedAd> {
        final private IMediationRewardedAdapter adapter;

        RewardedSlotLoader(final IMediationRewardedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void loadAd(final RewardedWaterfallSlot waterfallSlot, final HashMap<String, String> map) {
            // Copied so the request holds its own map, apart from the one the caller passed in.
            final HashMap<String, String> keyValueMap = new HashMap<>(map);
            // Read on every load, so a consent change applies to the next request.
            final Map<AdapterDataPrivacyLaw, AdapterConsentStatus> consentMap = DataPrivacy.getConsentStatuses(activity);

            AdRequestInfo adRequestInfo = new AdRequestInfo(keyValueMap, consentMap);
            IMediationRewardedAd rewardedAd = adapter.createAd(activity, adRequestInfo);
            rewardedAd.load(new RewardedLoadListener(waterfallSlot, rewardedAd));
        }
    }
}
