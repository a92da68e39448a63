// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.instantiationservice;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;

import java.util.Map;

public final class AdNetworkTokenInfo {
    public final Enums.AdNetworkName adNetworkName;
    public final String token;
    public final Map<String, String> extra;
    public final String adNetworkAdapterVersion;
    public final String adNetworkSdkVersion;

    public AdNetworkTokenInfo(Enums.AdNetworkName adNetworkName, String token, Map<String, String> extra,
                              String adNetworkAdapterVersion, String adNetworkSdkVersion) {
        this.adNetworkName = adNetworkName;
        this.token = token;
        this.extra = extra;
        this.adNetworkAdapterVersion = adNetworkAdapterVersion;
        this.adNetworkSdkVersion = adNetworkSdkVersion;
    }
}
