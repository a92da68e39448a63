// Stand-in for the AppsFlyer SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.appsflyer;

public interface AppsFlyerConversionListener {}
