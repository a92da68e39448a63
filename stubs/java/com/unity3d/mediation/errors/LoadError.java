// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.errors;

public enum LoadError { UNKNOWN, NETWORK_ERROR, AD_UNIT_LOADING, AD_UNIT_SHOWING, TOO_MANY_LOAD_REQUESTS, SDK_NOT_INITIALIZED }
