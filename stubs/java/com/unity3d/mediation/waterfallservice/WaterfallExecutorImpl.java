// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.executorservice.SdkExecutorService;
import com.unity3d.mediation.tracking.AdTrackingService;
import com.unity3d.mediation.tracking.DiagnosticEventReporter;
import com.unity3d.mediation.tracking.v2.proto.AdUnitProto;

/** No network adapter is bundled here, so every line item of a waterfall fails. */
public class WaterfallExecutorImpl implements WaterfallExecutor {
    public final SdkExecutorService executorService;

    public WaterfallExecutorImpl(SdkExecutorService executorService, DiagnosticEventReporter reporter) {
        this.executorService = executorService;
    }

    public <A> void executeWaterfall(WaterfallLoadListener<A> listener, AdLoaderFactory<A> adLoaderFactory, Waterfall waterfall,
                                     String loadId, String gameId, String adUnitId, AdUnitProto adUnitProto,
                                     AdTrackingService.TrackingInfo trackingInfo) {
        for (WaterfallLineItem lineItem : waterfall.lineItems) {
            listener.onLineItemFailed(lineItem.adSourceId, lineItem.adNetwork, lineItem.usageType);
        }
    }
}
