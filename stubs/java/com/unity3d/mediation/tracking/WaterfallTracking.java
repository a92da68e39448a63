// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;

import java.util.UUID;

public class WaterfallTracking implements LoadInfo {
    private final String loadId = UUID.randomUUID().toString();
    private final Sdk.ConfigurationResponse response;

    public WaterfallTracking(Sdk.ConfigurationResponse response) {
        this.response = response;
    }

    @Override
    public String getLoadId() { return loadId; }

    @Override
    public String getId() { return loadId; }

    @Override
    public String requestId() { return loadId; }

    @Override
    public String getConfigurationResponseInstanceId() { return response.getInstanceId(); }

    @Override
    public String getConfigVersion() { return ""; }

    @Override
    public String getWaterfallId() { return ""; }

    @Override
    public String getAbVariantId() { return ""; }
}
