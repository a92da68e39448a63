// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

public interface LoadLimiter {
    void checkAndRecordLoad(String adUnitId) throws LoadRateLimiter.LoadRateLimitException;

    int getShowCount(String adUnitId);

    void incrementFailCount(String adUnitId);

    int getFailCount(String adUnitId);

    void incrementShowCount(String adUnitId);
}
