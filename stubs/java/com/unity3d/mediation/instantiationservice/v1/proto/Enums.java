// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.instantiationservice.v1.proto;

public final class Enums {
    private Enums() {}

    public enum AdNetworkName { ADMOB, FACEBOOK, UNITY, MOPUB, ADCOLONY, IRONSOURCE, APPLOVIN, VUNGLE, MINTEGRAL, SNAPCHAT, UNRECOGNIZED }

    public enum AdUnitFormat { REWARDED, INTERSTITIAL, BANNER, UNRECOGNIZED }

    public enum UsageType { UNKNOWN_USAGE_TYPE, TRADITIONAL, HEADER_BIDDER }

    public enum Platform { ANDROID }

    public enum NetworkType { NETWORK_TYPE_CELLULAR, NETWORK_TYPE_WIFI, NETWORK_TYPE_UNKNOWN }

    public enum DeviceType { DEVICE_TYPE_PHONE, DEVICE_TYPE_TABLET, DEVICE_TYPE_TV, DEVICE_TYPE_UNKNOWN }

    public enum DeviceOrientation { PORTRAIT, LANDSCAPE, UNKNOWN_ORIENTATION }

    public enum PermissionStatus { PERMISSION_STATUS_UNKNOWN, PERMISSION_STATUS_GIVEN, PERMISSION_STATUS_REFUSED }

    public enum LineItemPriorityType {}

    public enum RevenueAccuracy {}
}
