// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking.v2.proto;

public enum AdUnitAction {
    AD_UNIT_ACTION_CONFIGURATION_REQUESTED,
    AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED,
    AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS,
    AD_UNIT_ACTION_LOAD_CALLED,
    AD_UNIT_ACTION_SHOW_CALLED
}
