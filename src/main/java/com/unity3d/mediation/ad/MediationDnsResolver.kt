/*
 * Groups stateless static helpers with an OkHttp DNS resolver. The helpers map protobuf ad network
 * names to AdNetwork, read adapter and SDK versions through that mapping, register back press
 * callbacks and turn clock readings into elapsed times and timestamps.
 */
package com.unity3d.mediation.ad

import android.os.SystemClock
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner
import com.google.protobuf.Timestamp
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

object MediationDnsResolver: Dns
{
    // Returns "N/A" when the manager has no info for the network, including when a null or
    // unmapped name becomes UNKNOWN.
    @JvmStatic
    fun getAdapterVersion(adNetworkName: Enums.AdNetworkName?): String =
        MediationAdaptersManager.getInfoForAdNetwork(toAdNetwork(adNetworkName))?.adapterVersion ?: "N/A"

    /**
     * Registers a back press callback, bound to the owner's lifecycle when an owner is given.
     */
    @JvmStatic
    fun addCallback(
        dispatcher: OnBackPressedDispatcher,
        owner: LifecycleOwner?,
        onBackPressed: OnBackPressedCallback.() -> Unit
    ) {
        // The callback starts enabled, so it handles back presses at once. The lambda runs with
        // the callback as its receiver, so it can disable or remove itself.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        // With an owner, the dispatcher adds the callback when the lifecycle starts and removes it
        // when the lifecycle is destroyed; without one, it stays until removed.
        if (owner != null) {
            dispatcher.addCallback(owner, callback)
        } else {
            dispatcher.addCallback(callback)
        }
    }

    @JvmStatic
    fun getAdapterSdkVersion(adNetworkName: Enums.AdNetworkName?): String =
        MediationAdaptersManager.getInfoForAdNetwork(toAdNetwork(adNetworkName))?.sdkVersion ?: "N/A"

    override fun lookup(hostname: String): List<InetAddress> =
        try {
            val addresses = InetAddress.getAllByName(hostname)
            when (addresses.size) {
                0 -> listOf()
                1 -> listOf(addresses[0])
                else -> addresses.toMutableList()
            }
        } catch (e: NullPointerException) {
            // Some systems throw a NullPointerException instead of a
            // java.net.UnknownHostException if a host cannot be resolved
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            // The NullPointerException is kept as the cause, so the stack trace still shows where
            // the failure began.
            unknownHostException.initCause(e)
            throw unknownHostException
        }

    /**
     * Milliseconds since the given elapsed realtime, or 0 when no start time was recorded.
     */
    @JvmStatic
    fun getElapsedMillisSince(startTime: Long): Long {
        // Zero means no start time was recorded; otherwise a start of 5000 and a clock reading of
        // 8200 give 3200 ms.
        if (startTime == 0L) {
            return 0L
        }
        return SystemClock.elapsedRealtime() - startTime
    }

    @JvmStatic
    fun currentTimestamp(): Timestamp {
        val currentTimeMillis = System.currentTimeMillis()
        val seconds = currentTimeMillis / 1000L
        // Epoch millis are split into whole seconds and the remaining nanoseconds: 1234567 ms
        // gives 1234 s and 567 * 1000000 = 567000000 ns.
        return Timestamp.newBuilder()
            .setSeconds(seconds)
            .setNanos(((currentTimeMillis - 1000L * seconds) * 1000000L).toInt())
            .build()
    }

    @JvmStatic
    fun toAdNetwork(adNetworkName: Enums.AdNetworkName?): AdNetwork {
        if (adNetworkName == null) {
            return AdNetwork.UNKNOWN
        }
        // The mapping uses ordinal position, not the name, so reordering the protobuf enum changes
        // the result; ordinals above 9 give UNKNOWN.
        return when (adNetworkName.ordinal) {
            0 -> AdNetwork.ADMOB
            1 -> AdNetwork.FACEBOOK
            2 -> AdNetwork.UNITY
            3 -> AdNetwork.MOPUB
            4 -> AdNetwork.ADCOLONY
            5 -> AdNetwork.IRONSOURCE
            6 -> AdNetwork.APPLOVIN
            7 -> AdNetwork.VUNGLE
            8 -> AdNetwork.MINTEGRAL
            9 -> AdNetwork.SNAPCHAT
            else -> AdNetwork.UNKNOWN
        }
    }
}
