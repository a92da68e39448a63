// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.errors;

import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

public enum ShowError {
    AD_NOT_LOADED;

    public static ShowError asShowError(AdapterShowError error) {
        return AD_NOT_LOADED;
    }
}
