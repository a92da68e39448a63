// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;

public interface IHeaderBiddingTokenFetchListener {
    void onHeaderBiddingTokenReceived(String token);

    void onHeaderBiddingTokenFailed(HeaderBiddingTokenError error, String message);
}
