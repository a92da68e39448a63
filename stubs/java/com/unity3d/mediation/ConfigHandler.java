// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;

public interface ConfigHandler {
    void applyConfiguration(Sdk.HostNames hostNames, Sdk.InitializationResponse.SdkConfiguration sdkConfig);
}
