/*
 * Reports the outcome of one ad network adapter's initialization. It captures the start time and
 * the adapter and SDK version strings when it is constructed. On success or failure it logs a line
 * with those versions and sends a tracking event with the instance id, the network, the parameter
 * map and the elapsed milliseconds. Failures also pass the adapter's error code and message to the
 * tracker.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import com.unity3d.mediation.ad.MediationDnsResolver;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.tracking.AdTrackingService;

import java.util.HashMap;
import java.util.Map;

public final class AdapterInitializationListener implements IMediationInitializationListener {

    public final Enums.AdNetworkName adNetwork;
    public final String adapterVersion;
    public final String sdkVersion;

    /**
     * Taken from the monotonic elapsedRealtime clock at construction, so the measured time runs
     * from creating the listener to its callback and is unaffected by wall-clock changes.
     */
    public final long startTime = SystemClock.elapsedRealtime();

    public final Map<String, String> params;
    public final AdTrackingService tracker;
    public final String instanceId;

    public AdapterInitializationListener(
            final String instanceId,
            final HashMap<String, String> params,
            final MediationAdapterBridge adapter,
            final AdTrackingService tracker) {
        // Version strings are resolved once here, so both callbacks log the values current at
        // construction.
        this.adNetwork = adapter.getAdNetworkName();
        this.adapterVersion = MediationDnsResolver.getAdapterVersion(adapter.getAdNetworkName());
        this.sdkVersion = MediationDnsResolver.getAdapterSdkVersion(adapter.getAdNetworkName());
        this.params = params;
        this.tracker = tracker;
        this.instanceId = instanceId;
    }

    @Override
    public void onInitialized() {
        // For example, a listener built at 1000 ms elapsed whose callback arrives at 1350 ms
        // reports a load time of 350.
        long loadTime = SystemClock.elapsedRealtime() - startTime;
        Logger.info(
                adNetwork
                        + " adapter initialized. Adapter Version: "
                        + adapterVersion
                        + ". "
                        + "SDK Version: "
                        + sdkVersion
                        + ".");
        tracker.trackAdapterInitialized(
                instanceId,
                MediationDnsResolver.toAdNetwork(adNetwork),
                params,
                loadTime);
    }

    @Override
    public void onFailed(
            final AdapterInitializationError error, final String message) {
        long loadTime = SystemClock.elapsedRealtime() - startTime;
        Logger.warning(
                adNetwork
                        + " adapter failed to initialize. Adapter Version: "
                        + adapterVersion
                        + ". "
                        + "SDK Version: "
                        + sdkVersion
                        + ".");
        tracker.trackAdapterInitializationFailed(
                instanceId,
                MediationDnsResolver.toAdNetwork(adNetwork),
                params,
                loadTime,
                message,
                error);
    }
}
