/*
 * Gathers header bidding tokens from every registered ad network in parallel and returns those
 * that arrive within one shared timeout. fetchHeaderBiddingTokens asks each adapter for a token
 * through its own listener, then blocks on a latch that each answer counts down. Tokens land in a
 * concurrent map keyed by mediation id, and each success or failure is reported to the tracker
 * with its elapsed time. Adapters are registered with addAdNetwork and the timeout is set with
 * setTimeout before fetching.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import com.unity3d.mediation.ad.MediationDnsResolver;
import com.unity3d.mediation.instantiationservice.AdNetworkTokenInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;
import com.unity3d.mediation.tracking.AdTrackingService;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class HeaderBiddingTokenCollector implements HeaderBiddingTokenSource {
    public final HashMap<String, AdNetworkAdapter> adNetworks = new HashMap<>();
    /**
     * Time in milliseconds for the whole fetch, also handed to each adapter; 100 is both the
     * default and the smallest accepted value.
     */
    public long timeoutMillis = 100L;
    public final AdTrackingService tracker;

    public HeaderBiddingTokenCollector(AdTrackingService adTrackingService) {
        this.tracker = adTrackingService;
    }

    @Override
    public void setTimeout(long timeoutMillis) {
        // Values below 100 are ignored, so setTimeout(50) leaves the previous timeout in place.
        if (timeoutMillis < 100) return;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void addAdNetwork(String mediationId, MediationAdapterBridge adapter) {
        // Null or empty ids are dropped; a repeated id replaces the adapter registered before it.
        if (mediationId != null && !mediationId.isEmpty())
            adNetworks.put(mediationId, adapter);
    }

    @Override
    public ArrayList<AdNetworkTokenInfo> fetchHeaderBiddingTokens(String gameId, String bundleId, AdUnitFormat adUnitFormat) {
        final ArrayList<AdNetworkTokenInfo> result = new ArrayList<>();
        if (adNetworks.isEmpty())
            return result;

        // Concurrent because listeners may be called from other threads while this method is still
        // running.
        final ConcurrentHashMap<String, String> tokens = new ConcurrentHashMap<>();
        // One count per adapter, and each listener counts down once whether it got a token or not,
        // so the wait ends early when all have answered.
        final CountDownLatch latch = new CountDownLatch(adNetworks.size());

        for (final Map.Entry<String, AdNetworkAdapter> entry : adNetworks.entrySet()) {
            final AdNetworkAdapter adapter = entry.getValue();
            final Enums.AdNetworkName adNetworkName = adapter.getAdNetworkName();
            final long startTime = SystemClock.elapsedRealtime();

            // Built before the request, so failure messages carry the adapter's initialization
            // state as it was when the fetch started.
            final String missingTokenLogMessagePrefix = "Unable to retrieve header bidding token for ad network: " + adNetworkName +
                    ", adapterVersion: " + MediationDnsResolver.getAdapterVersion(adNetworkName) +
                    ", sdkVersion: " + MediationDnsResolver.getAdapterSdkVersion(adNetworkName) +
                    ", adapterInitializationState: " + adapter.getInitializationState().name() +
                    ", due to:";

            final IHeaderBiddingTokenFetchListener listener = new IHeaderBiddingTokenFetchListener() {
                @Override
                public void onHeaderBiddingTokenReceived(String token) {
                    // A null or empty token counts as a failure and is tracked as NO_TOKEN instead
                    // of being added to the result.
                    if (token == null || token.isEmpty()) {
                        String missingTokenPostbackMessage = missingTokenLogMessagePrefix + " null or missing token returned by the ad network.";
                        Logger.info(missingTokenPostbackMessage);

                        tracker.trackTokenFetchFailed(gameId, bundleId,
                                MediationDnsResolver.toAdNetwork(adNetworkName), adapter.getInitializationState(),
                                HeaderBiddingTokenError.NO_TOKEN, missingTokenPostbackMessage,
                                MediationDnsResolver.getElapsedMillisSince(startTime));
                    } else {
                        tokens.put(entry.getKey(), token);
                        tracker.trackTokenFetchSucceeded(gameId, bundleId,
                                MediationDnsResolver.toAdNetwork(adNetworkName), MediationDnsResolver.getElapsedMillisSince(startTime),
                                adapter.getInitializationState());
                    }
                    latch.countDown();
                }

                @Override
                public void onHeaderBiddingTokenFailed(HeaderBiddingTokenError error, String message) {
                    long elapsed = MediationDnsResolver.getElapsedMillisSince(startTime);
                    String msg = missingTokenLogMessagePrefix + " " + message + " Whole token fetch operation took " + elapsed + " ms.";

                    tracker.trackTokenFetchFailed(gameId, bundleId,
                            MediationDnsResolver.toAdNetwork(entry.getValue().getAdNetworkName()),
                            adapter.getInitializationState(), error, msg, elapsed);

                    latch.countDown();
                }
            };

            adapter.fetchHeaderBiddingToken(listener, adUnitFormat, timeoutMillis);
        }

        try {
            // Returns once every adapter has answered or the timeout passes, whichever comes
            // first; slower adapters are not waited for, and their tokens appear only if stored
            // before the loop below reads the map.
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on to return whatever tokens were collected so
            // far.
            Thread.currentThread().interrupt();
        }

        // Only networks that produced a token are included; with three adapters of which one timed
        // out and one failed, the list holds a single entry.
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            AdNetworkAdapter adapter = adNetworks.get(token.getKey());
            result.add(new AdNetworkTokenInfo(adapter.getAdNetworkName(), tokens.get(token.getKey()),
                    adapter.getInitParameters(), MediationDnsResolver.getAdapterVersion(adapter.getAdNetworkName()),
                    MediationDnsResolver.getAdapterSdkVersion(adapter.getAdNetworkName())));
        }

        return result;
    }
}
