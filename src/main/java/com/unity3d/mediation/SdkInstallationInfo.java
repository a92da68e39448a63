/*
 * Exposes the SDK version and installation id, and accepts initialization listeners.
 */
package com.unity3d.mediation;

public interface SdkInstallationInfo {
    void addInitializationListener(IInitializationListener listener);

    String getSdkVersion();

    String getInstallationId();
}
