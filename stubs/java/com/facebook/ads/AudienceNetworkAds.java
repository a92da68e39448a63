// Stand-in for the Facebook Audience Network SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.facebook.ads;

import android.content.Context;

/** Initialisation does nothing here. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    public static void initialize(Context context) {}
}
