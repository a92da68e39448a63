// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

public interface WaterfallLoadListener<A> {
    void onLineItemLoaded(A ad, String adUnitId, AdNetwork network, WaterfallLineItem lineItem, Enums.UsageType usageType);

    void onLineItemFailed(String adUnitId, AdNetwork network, Enums.UsageType usageType);
}
