/*
 * Holds the basic device fields and converts them to the diagnostics DeviceInfo protobuf.
 * ExtendedDeviceInfo extends this class, but toProto writes only these five base fields, not the
 * extended ones.
 */
package com.unity3d.mediation.deviceinfo

import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents
import com.unity3d.mediation.tracking.v2.proto.NetworkType

/**
 * A snapshot of the device information that can be serialised to a protobuf
 */
open class DeviceInfoSnapshot(
    val make: String,
    val model: String,
    val apiLevel: Int,
    val osVersion: String,
    val deviceConnectivityType: Int
) {

    fun toProto(): DiagnosticEvents.DiagnosticsEvent.DeviceInfo =
        DiagnosticEvents.DiagnosticsEvent.DeviceInfo.newBuilder().run {
            setMake(make)
            setModel(model)
            setApiLevel(apiLevel.toString())
            setOsVersion(osVersion)
            // Only the cellular and Wi-Fi codes map to their own protobuf types;
            // CONNECTIVITY_TYPE_UNKNOWN and any other value become NETWORK_TYPE_UNKNOWN.
            setNetworkType(
                when (deviceConnectivityType) {
                    DeviceInfoProvider.CONNECTIVITY_TYPE_CELLULAR -> NetworkType.NETWORK_TYPE_CELLULAR
                    DeviceInfoProvider.CONNECTIVITY_TYPE_WIFI -> NetworkType.NETWORK_TYPE_WIFI
                    else -> NetworkType.NETWORK_TYPE_UNKNOWN
                }
            )
            build()
        }
}
