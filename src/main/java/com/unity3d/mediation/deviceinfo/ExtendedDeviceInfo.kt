package com.unity3d.mediation.deviceinfo

/**
 * A snapshot of the device information including resolution, language, device type, etc
 */
class ExtendedDeviceInfo(
    make: String,
    model: String,
    apiLevel: Int,
    osVersion: String,
    deviceConnectivityType: Int,
    val screenHeight: Int,
    val screenWidth: Int,
    val userAgent: String,
    val language: String?,
    val deviceType: Int,
    val deviceScreenOrientation: Int
) : DeviceInfoSnapshot(make, model, apiLevel, osVersion, deviceConnectivityType)
