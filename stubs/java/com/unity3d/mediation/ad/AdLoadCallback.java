// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.ad;

import com.unity3d.mediation.errors.LoadError;

public interface AdLoadCallback extends AdLoadListener {
    default void onLoadFailed(LoadError error, String message) {
        onFailed(error, message);
    }
}
