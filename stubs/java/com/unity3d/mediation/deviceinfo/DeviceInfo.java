// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.deviceinfo;

import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents;

public interface DeviceInfo {
    float getDensity();

    int getScreenHeight();

    int getScreenWidth();

    int getScreenOrientation();

    boolean isUnityPresent();

    DeviceInfoSnapshot getDeviceInfo();

    ExtendedDeviceInfo getExtendedDeviceInfo();

    String getAppVersion();

    String getSdkVersion();

    boolean isCleartextTrafficPermitted();

    default DiagnosticEvents.DiagnosticsEvent.DeviceInfo.Builder deviceInfoBuilder() {
        return DiagnosticEvents.DiagnosticsEvent.DeviceInfo.newBuilder();
    }
}
