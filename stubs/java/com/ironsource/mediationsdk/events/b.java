// Stand-in for the ironSource SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.ironsource.mediationsdk.events;

import com.ironsource.environment.c.a;

/** Event manager: events are dropped here. */
public class b {
    public void b(a event) {}
}
