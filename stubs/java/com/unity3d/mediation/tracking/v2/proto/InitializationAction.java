// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking.v2.proto;

public enum InitializationAction { INITIALIZATION_ACTION_INITIALIZE_CALLED, INITIALIZATION_ACTION_INITIALIZE_SUCCESS, INITIALIZATION_ACTION_INITIALIZE_FAILED }
