/*
 * Receives the waterfall's final result for one load of a BaseAdUnit and applies it. On success it
 * copies revenue, line item and configuration data into the unit's impression builder, then stores
 * the ad and its source data in the unit's atomic fields. It then marks the unit LOADED and posts
 * onLoaded to the UI thread. On failure it marks the unit UNLOADED and posts onFailed.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.tracking.AdRequestEventTracker;
import com.unity3d.mediation.waterfallservice.WaterfallLineItem;

public final class WaterfallLoadListener implements WaterfallCallback {
    @NonNull
    public final BaseAdUnit adUnit;
    @NonNull
    public final Sdk.ConfigurationResponse response;
    @NonNull
    public final AdLoadListener listener;

    public WaterfallLoadListener(@NonNull BaseAdUnit adUnit, @NonNull Sdk.ConfigurationResponse response, @NonNull AdLoadListener listener) {
        this.adUnit = adUnit;
        this.response = response;
        this.listener = listener;
    }

    @Override
    public void onWaterfallSuccess(Object o, WaterfallLineItem lineItem) {
        // The waterfall passes the loaded ad as an Object, which is cast to the adapter ad type
        // here.
        final IMediationAd ad = (IMediationAd) o;
        // Save impression-level data from load
        final ImpressionData.Builder impressionData = adUnit.impressionData;
        impressionData.currency = lineItem.currency;
        // Converts micros to currency units, so 1500000 micros gives 1.5.
        impressionData.revenue = (double) lineItem.revenueMicros / 1000000.0;
        impressionData.revenueMicros = lineItem.revenueMicros;
        impressionData.adSourceName = AdRequestEventTracker.networkName(lineItem.adNetwork);
        impressionData.adSourceId = lineItem.adSourceId;
        impressionData.lineItemName = lineItem.lineItemName;
        impressionData.lineItemPriority = lineItem.lineItemPriority.name();
        impressionData.adSourceInstance = ad.getAdSourceInstance();

        // Save impression-level data from the ad unit and configuration
        impressionData.adUnitId = adUnit.adUnitId;
        impressionData.appVersion = adUnit.deviceInfo.getAppVersion();
        impressionData.country = response.getIsoCountryCode();
        final int ordinal = response.getAdUnit().getAdUnitFormat().ordinal();
        // Ordinal 0 maps to REWARDED, 1 to INTERSTITIAL and 2 to BANNER, and any other to UNKNOWN;
        // these ordinals come from the configuration response's enum, not from AdUnitProto.
        impressionData.adUnitFormat = ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? "UNKNOWN" : "BANNER" : "INTERSTITIAL" : "REWARDED";
        impressionData.adUnitName = response.getAdUnit().getAdUnitName();
        impressionData.instanceId = response.getInstanceId();
        impressionData.revenueAccuracy = lineItem.revenueAccuracy.name();

        // Save impression reporting flag from configuration
        adUnit.impressionReportingEnabled = response.getEnableImpressionReporting();

        // Save ad-specific data
        adUnit.currentAd.set(ad);
        adUnit.adSourceId.set(lineItem.adSourceId);
        adUnit.adNetwork.set(lineItem.adNetwork);
        adUnit.usageType.set(lineItem.usageType);
        // Monotonic load time, later handed to trackShow by BaseAdUnit.show.
        adUnit.loadedTimestamp = SystemClock.elapsedRealtime();

        // Set after the ad fields above, so once LOADED is visible those fields already hold this
        // load's values.
        adUnit.adStateMachine.setAdState(AdState.LOADED);

        // Posted after the state change, so the callback runs with the unit already LOADED.
        adUnit.activity.runOnUiThread(() -> listener.onLoaded());
    }

    @Override
    public void onLoadFailed(LoadError loadError) {
        adUnit.adStateMachine.setAdState(AdState.UNLOADED);
        // UNLOADED lets a new load start; every failure that reaches here gets the same fixed
        // message.
        adUnit.activity.runOnUiThread(() -> listener.onFailed(loadError, "No line item filled!"));
    }
}
