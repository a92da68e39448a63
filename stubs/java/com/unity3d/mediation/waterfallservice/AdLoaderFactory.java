// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.mediationadapter.AdNetwork;

public interface AdLoaderFactory<T> {
    Class<?> getAdapterClass();

    default AdLoader<T> createLoader(AdNetwork adNetwork) {
        throw new IllegalArgumentException("No loader for " + adNetwork);
    }

    default AdLoader<T> createAdLoader(AdNetwork adNetwork) {
        return createLoader(adNetwork);
    }
}
