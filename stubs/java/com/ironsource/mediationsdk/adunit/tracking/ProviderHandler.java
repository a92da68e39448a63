// Stand-in for the ironSource SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.ironsource.mediationsdk.adunit.tracking;

public class ProviderHandler {
    public final AdUnitEventReporter reporter;

    public ProviderHandler(AdUnitEventReporter reporter) {
        this.reporter = reporter;
    }
}
