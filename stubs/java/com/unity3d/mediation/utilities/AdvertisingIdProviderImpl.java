// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.utilities;

import android.app.Activity;

/** No advertising id is read here. */
public class AdvertisingIdProviderImpl implements AdvertisingIdProvider {
    @Override
    public String advertisingId() { return null; }

    @Override
    public void refresh(Activity activity) {}
}
