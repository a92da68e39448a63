/*
 * Enforces a sliding-window limit on ad loads per ad unit id and keeps per-unit counters that load
 * tracking reads. checkAndRecordLoad counts the unit's stored wall-clock timestamps inside the
 * last timeframeMillis and throws LoadRateLimitException when that count reaches maxLoads;
 * otherwise it records the current time. The defaults allow 3 loads per 30000 ms. Every map is
 * keyed by ad unit id, and the show and fail counters only grow.
 */
package com.unity3d.mediation;

import androidx.annotation.NonNull;

import com.unity3d.mediation.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class LoadRateLimiter implements LoadLimiter {

    @NonNull
    public final ConcurrentHashMap<String, List<Long>> loadTimestamps = new ConcurrentHashMap<>();
    @NonNull
    public final ConcurrentHashMap<String, Integer> showCounts = new ConcurrentHashMap<>();
    @NonNull
    public final ConcurrentHashMap<String, Integer> failCounts = new ConcurrentHashMap<>();
    @NonNull
    public final AtomicInteger maxLoads = new AtomicInteger(3);
    @NonNull
    public final AtomicLong timeframeMillis = new AtomicLong(30000);
    /**
     * These alias the same atomic objects as maxLoads and timeframeMillis, so setting either name
     * changes the limit that is checked.
     */
    public final AtomicInteger maxLoadAttempts = maxLoads;
    public final AtomicLong loadAttemptsTimeframeMillis = timeframeMillis;

    /**
     * A negative maxLoads or timeframeMillis rejects every call. A maxLoads of 0 rejects every
     * call too, since a count of 0 already reaches it.
     */
    @Override
    public synchronized void checkAndRecordLoad(@NonNull final String adUnitId) throws LoadRateLimitException {
        if (maxLoads.get() < 0) {
            final String rejection = "AdUnit: " + adUnitId +
                    " has been skipped because configuration of max number loads attempted "
                    + maxLoads.get() + " is less than 0!";
            Logger.warning(rejection);
            throw new LoadRateLimitException(rejection);
        }
        if (timeframeMillis.get() < 0) {
            final String rejection = "AdUnit: " + adUnitId +
                    " has been skipped because configuration of timeframe for loading AdUnit "
                    + timeframeMillis.get() + " is less than 0!";
            Logger.warning(rejection);
            throw new LoadRateLimitException(rejection);
        }

        final long windowStart = System.currentTimeMillis() - timeframeMillis.get();
        final long windowEnd = System.currentTimeMillis();

        // Count the loads recorded within the current time window
        final List<Long> recordedLoads = loadTimestamps.get(adUnitId);
        // Timestamps later than now are left out, as well as those before the window start.
        final long count = recordedLoads != null ? recordedLoads.stream().filter(t -> windowStart <= t && t <= windowEnd).count() : 0;
        if (count >= maxLoads.get()) {
            final int secondsDuration = (int) Math.floor(timeframeMillis.get() / 1000.0f);
            final List<Long> timestampsList = loadTimestamps.get(adUnitId);
            // Time until the oldest kept load leaves the window. With the default 30000 ms and the
            // oldest load 12000 ms ago this is 18000 ms, reported as 18 seconds, while
            // secondsDuration is 30.
            final long nextTimeToCheck = timeframeMillis.get() - (System.currentTimeMillis() - (timestampsList != null && !timestampsList.isEmpty() ? timestampsList.get(0) : 0));
            final int secondsUntilAbleToLoad = timestampsList != null && !timestampsList.isEmpty() ? (int) Math.ceil(nextTimeToCheck / 1000.0f) : 0;
            final String reason = "You have reached the maximum load calls of " + maxLoads.get()
                    + " for " + adUnitId
                    + " within a " + secondsDuration
                    + " second window. This ad unit id cannot be loaded for the next " + secondsUntilAbleToLoad
                    + " seconds.";
            Logger.warning(reason);
            throw new LoadRateLimitException(reason);
        }
        // The method holds the lock, so the count above and creating, appending to and trimming the
        // shared per-unit list are serialized.
        synchronized (this) {
            // Creates the list on the first load; the put stores that new list in the map.
            final List<Long> unitLoads = loadTimestamps.getOrDefault(adUnitId, new ArrayList<>());
            loadTimestamps.put(adUnitId, unitLoads);
            unitLoads.add(System.currentTimeMillis());
            // Trims the list to maxLoads entries by dropping the oldest. With the default of 3, a
            // fourth recorded load removes the first.
            if (unitLoads.size() > maxLoads.get()) {
                unitLoads.remove(0);
            }
        }
    }

    @Override
    public int getShowCount(@NonNull String adUnitId) {
        return showCounts.getOrDefault(adUnitId, 0);
    }

    @Override
    public void incrementFailCount(@NonNull String adUnitId) {
        // merge adds 1 atomically per key, starting at 1 for a unit not seen before.
        failCounts.merge(adUnitId, 1, Integer::sum);
    }

    @Override
    public int getFailCount(@NonNull String adUnitId) {
        return failCounts.getOrDefault(adUnitId, 0);
    }

    @Override
    public void incrementShowCount(@NonNull String adUnitId) {
        showCounts.merge(adUnitId, 1, Integer::sum);
    }

    public static final class LoadRateLimitException extends MediationException {
        public LoadRateLimitException(String reason) {
            super(reason);
        }
    }
}
