// Stand-in for the ironSource SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.ironsource.environment.c;

import org.json.JSONObject;

/** Event record. */
public class a {
    public final int code;
    public final long timestamp;
    public final JSONObject data;

    public a(int code, long timestamp, JSONObject data) {
        this.code = code;
        this.timestamp = timestamp;
        this.data = data;
    }
}
