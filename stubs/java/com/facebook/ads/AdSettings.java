// Stand-in for the Facebook Audience Network SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {}

    public static void setDataProcessingOptions(String[] options) {}
}
