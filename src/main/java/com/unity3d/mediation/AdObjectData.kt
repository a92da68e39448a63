/*
 * Holds everything needed to load one ad unit: identifiers, privacy consent per law, the PII
 * scrubbing flag, optional tracking info and the loader factory for ad type T. It also derives the
 * instantiation-service format from the proto.
 */
package com.unity3d.mediation

import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw
import com.unity3d.mediation.tracking.DiagnosticsTracker.TrackingLoadInfo
import com.unity3d.mediation.tracking.v2.proto.AdUnitProto
import com.unity3d.mediation.waterfallservice.AdLoaderFactory

internal data class AdObjectData<T>(
    @JvmField val adUnitProto: AdUnitProto,
    @JvmField val gameId: String,
    @JvmField val adUnitId: String,
    @JvmField val bundleId: String,
    @JvmField val privacyInformation: Map<AdapterDataPrivacyLaw, AdapterConsentStatus>,
    @JvmField val scrubPii: Boolean,
    @JvmField val trackingInfo: TrackingLoadInfo?,
    @JvmField val adLoaderFactory: AdLoaderFactory<T>
) {

    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, copy and
     * toString. It maps by ordinal: 1, 2 and 3 give REWARDED, INTERSTITIAL and BANNER, so ordinal
     * 2 yields INTERSTITIAL. Ordinal 0 and anything above 3 yield UNRECOGNIZED.
     */
    @JvmField internal val instantiationAdUnitFormat: Enums.AdUnitFormat = when (adUnitProto.ordinal) {
        1 -> Enums.AdUnitFormat.REWARDED
        2 -> Enums.AdUnitFormat.INTERSTITIAL
        3 -> Enums.AdUnitFormat.BANNER
        else -> Enums.AdUnitFormat.UNRECOGNIZED
    }
}
