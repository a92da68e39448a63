/*
 * Starts an asynchronous waterfall load for an ad request and wires its progress into tracking.
 * loadWaterfall records the load start and builds a listener that tracks each line item's success
 * or failure. That listener also passes a loaded ad on to the caller's AdLoadListener. The method
 * then submits executeWaterfall to the executor service and returns at once.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.tracking.AdRequestEventTracker;
import com.unity3d.mediation.tracking.AdRequestTracker;
import com.unity3d.mediation.tracking.AdTrackingService;
import com.unity3d.mediation.tracking.LoadInfo;
import com.unity3d.mediation.tracking.v2.proto.AdUnitProto;
import com.unity3d.mediation.waterfallservice.AdLoaderFactory;
import com.unity3d.mediation.waterfallservice.WaterfallExecutor;
import com.unity3d.mediation.waterfallservice.WaterfallExecutorImpl;
import com.unity3d.mediation.waterfallservice.WaterfallLoadListener;
import com.unity3d.mediation.waterfallservice.WaterfallLineItem;
import com.unity3d.mediation.waterfallservice.Waterfall;

final public class WaterfallLoadDispatcher<A> implements WaterfallLoader<A> {
    final public AdRequestTracker trackingEvents;
    final public AdTrackingService trackingService;
    final public WaterfallExecutor executor;
    /**
     * Supplies the installation id attached to every request event.
     */
    final public SdkInstallationInfo installationInfo;


    public WaterfallLoadDispatcher(
            AdTrackingService trackingService, AdRequestEventTracker eventTracker,
            WaterfallExecutorImpl executor, SdkInstallationInfoImpl installationInfo) {
        this.trackingService = trackingService;
        this.trackingEvents = eventTracker;
        this.executor = executor;
        this.installationInfo = installationInfo;
    }

    /**
     * requestId and depth are passed unchanged to every tracking event of this load.
     */
    @Override
    public void loadWaterfall(
        final Waterfall waterfall,
        final AdLoadListener loadListener,
        final AdObjectData<A> adObject,
        final LoadInfo loadInfo, final String requestId, final long loadStartMillis, final int depth) {

        // Tracked before the task is submitted, so the start event is recorded before any line
        // item event.
        trackingEvents.trackLoadStarted(loadInfo, adObject.gameId, adObject.adUnitId,  requestId, installationInfo.getInstallationId(), depth);
        final WaterfallLoadListener<A> listener = new WaterfallLoadListener<A>() {
            // Records the success with both trackers before handing the ad and its line item to
            // the caller.
            public void onLineItemLoaded(A ad, String adUnitId, AdNetwork network, WaterfallLineItem lineItem, Enums.UsageType usageType) {
                trackingEvents.trackLineItemLoaded(adUnitId, network, loadInfo, adObject.gameId, adObject.adUnitId, requestId, usageType,
                                installationInfo.getInstallationId(), depth);
                trackingService.trackAdLoaded(adObject.gameId, adObject.adUnitProto, adObject.adUnitId, loadInfo.getId(), network,
                                  adUnitId, lineItem.lineItemPriorityType, loadStartMillis, adObject.trackingInfo);

                loadListener.onLoaded(ad, lineItem);
            }

            // Only tracked; the caller's listener hears nothing about a single line item's
            // failure.
            public void onLineItemFailed(String adUnitId, AdNetwork network, Enums.UsageType usageType) {
                trackingEvents.trackLineItemFailed(adUnitId, network, loadInfo, adObject.gameId, adObject.adUnitId, requestId, usageType,
                                installationInfo.getInstallationId(), depth);
            }
        };
        // Values are read from adObject now, so the task uses them as they were at submission.
        final AdLoaderFactory<A> adLoaderFactory = adObject.adLoaderFactory;
        final String loadId = loadInfo.getId();
        final String gameId = adObject.gameId;
        final String adUnitId = adObject.adUnitId;
        final AdUnitProto adUnitProto = adObject.adUnitProto;
        final AdTrackingService.TrackingInfo trackingInfo = adObject.trackingInfo;
        // This cast holds because the constructor accepts only WaterfallExecutorImpl, whose
        // executor service runs the task.
        final WaterfallExecutorImpl executorImpl = (WaterfallExecutorImpl) executor;
        // The method returns right after submission; results reach loadListener later through
        // executeWaterfall.
        executorImpl.executorService.submit(() -> executorImpl.executeWaterfall(listener, adLoaderFactory, waterfall,
                loadId, gameId, adUnitId, adUnitProto, trackingInfo));
    }
}
