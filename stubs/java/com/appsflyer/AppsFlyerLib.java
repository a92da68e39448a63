// Stand-in for the AppsFlyer SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.appsflyer;

import android.content.Context;

/** Sends nothing: initialising and starting do nothing here. */
public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {}

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) { return this; }

    public void start(Context context) {}
}
