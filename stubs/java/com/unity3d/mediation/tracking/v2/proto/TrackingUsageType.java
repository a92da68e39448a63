// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking.v2.proto;

public enum TrackingUsageType { USAGE_TYPE_UNKNOWN, USAGE_TYPE_TRADITIONAL, USAGE_TYPE_HEADER_BIDDER }
