/*
 * Relays show-time callbacks from a mediation adapter for one interstitial to the publisher's
 * listener and to tracking. Each callback posts the listener call to the activity's UI thread,
 * then records the event right away on the calling thread, so the tracking call can run before the
 * posted listener call does. onClosed and onFailed both set the ad's state machine to UNLOADED
 * before notifying. Show failures go to failureTracker, and every other event goes to
 * eventTracker.
 */
package com.unity3d.mediation

import android.app.Activity
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError
import com.unity3d.mediation.errors.ShowError
import com.unity3d.mediation.tracking.AdRequestTracker
import com.unity3d.mediation.tracking.AdTrackingService
import com.unity3d.mediation.tracking.LoadInfo
import com.unity3d.mediation.tracking.v2.proto.AdUnitFormat
import java.util.Date
import java.util.UUID

/**
 * Every event from one instance carries the same placement, network, waterfall, ad unit,
 * transaction, usage and session values given here, along with the same requestInfo.
 */
class InterstitialShowRelay(
    private val interstitialAd: InterstitialAd,
    private val showListener: IInterstitialAdShowListener,
    private val eventTracker: AdRequestTracker,
    private val failureTracker: AdTrackingService,
    private val placementId: String,
    private val adNetwork: AdNetwork,
    private val waterfallId: String,
    private val mediationAdUnitId: String,
    private val impressionData: ImpressionData.Builder,
    private val requestInfo: LoadInfo,
    private val generateImpressionIds: Boolean,
    private val transactionId: String,
    private val usageType: Enums.UsageType,
    private val sessionId: String,
    private val activity: Activity,
) : IMediationInterstitialShowListener {
    override fun onImpression() {
        // With ids enabled, each impression overwrites the shared builder's id with a fresh random
        // UUID and its timestamp with the current epoch time in milliseconds as a decimal string,
        // and only then is the builder built.
        if (generateImpressionIds) {
            impressionData.impressionId = UUID.randomUUID().toString()
            impressionData.timeStamp = Date().time.toString()
            activity.runOnUiThread {
                ImpressionEventPublisher.publishImpression(
                    waterfallId,
                    impressionData.build()
                )
            }
        } else {
            // Without generated ids, the impression is still published, but with null data.
            activity.runOnUiThread {
                ImpressionEventPublisher.publishImpression(waterfallId, null)
            }
        }
        // track impression
        eventTracker.trackImpression(
            placementId,
            adNetwork,
            requestInfo,
            mediationAdUnitId,
            waterfallId,
            transactionId,
            usageType,
            sessionId,
            1,
        )
    }

    override fun onClicked() {
        activity.runOnUiThread { showListener.onInterstitialClicked(interstitialAd) }
        // track click
        eventTracker.trackClick(
            placementId,
            adNetwork,
            requestInfo,
            mediationAdUnitId,
            waterfallId,
            transactionId,
            usageType,
            sessionId,
            1
        )
    }

    override fun onClosed() {
        // The state is reset before the listener call is posted, so a publisher reacting to the
        // close already sees the ad as unloaded.
        interstitialAd.adStateMachine.state = AdState.UNLOADED
        activity.runOnUiThread { showListener.onInterstitialClosed(interstitialAd) }
        // track close
        eventTracker.trackClose(
            placementId,
            adNetwork,
            requestInfo,
            mediationAdUnitId,
            waterfallId,
            transactionId,
            usageType,
            sessionId,
            1
        )
    }

    override fun onFailed(showError: AdapterShowError, message: String) {
        // This is the same reset as in onClosed. The listener receives the adapter error converted
        // to the public ShowError type, while the tracker receives the raw adapter error and the
        // request id taken from requestInfo.
        interstitialAd.adStateMachine.state = AdState.UNLOADED
        activity.runOnUiThread {
            showListener.onInterstitialFailedShow(
                interstitialAd,
                ShowError.asShowError(showError),
                message
            )
        }
        // track show failure
        failureTracker.trackShowFailure(
            mediationAdUnitId,
            AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL,
            waterfallId,
            requestInfo.requestId(),
            placementId,
            adNetwork,
            usageType,
            showError,
            message
        )
    }

    override fun onShown() {
        // The listener call is only queued on the UI thread here, and trackShow below runs at once
        // on whichever thread the adapter called from.
        activity.runOnUiThread { showListener.onInterstitialShowed(interstitialAd) }
        // track show
        eventTracker.trackShow(
            placementId,
            adNetwork,
            requestInfo,
            mediationAdUnitId,
            waterfallId,
            transactionId,
            usageType,
            sessionId,
            1
        )
    }
}
