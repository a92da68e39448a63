// Stand-in for the ironSource SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.ironsource.mediationsdk.events;

public final class i extends b {
    private static final i INSTANCE = new i();

    public static i d() { return INSTANCE; }
}
