/*
 * Supplies the default endpoint for each service key, kept in a map that preserves insertion
 * order.
 */
package com.unity3d.mediation;

import java.util.LinkedHashMap;

public final class DefaultServiceUrls implements SdkConfig {
    /**
     * Public and mutable, so callers can replace an entry after construction.
     */
    final public LinkedHashMap<ConfigKey, String> endpoints = new LinkedHashMap<>();

    public DefaultServiceUrls() {
        endpoints.put(ConfigKey.INSTANTIATION, "https://setup.adhost.example");
        endpoints.put(ConfigKey.TRACKING, "https://events.adhost.example");
        endpoints.put(ConfigKey.DIAGNOSTICS, "https://events.adhost.example");
        endpoints.put(ConfigKey.S2S, "");
    }
}
