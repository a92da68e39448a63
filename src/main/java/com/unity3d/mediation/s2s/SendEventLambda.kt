/*
 * Acts as a retryable request: each invocation serializes the stored event again and sends the
 * bytes with the tag through the client's tracker, cast to ByteEventSender.
 */
package com.unity3d.mediation.s2s

import com.unity3d.mediation.s2s.v1.proto.S2SEvents.S2SEvent
import com.unity3d.mediation.tracking.ByteEventSender
import com.unity3d.mediation.tracking.EventTracker

class SendEventLambda(
    val sender: S2SClient,
    val event: S2SEvent,
    val tag: String
) : (EventTracker.TransportCallback) -> Unit {
    override fun invoke(callback: EventTracker.TransportCallback) {
        (sender.eventTracker as ByteEventSender).send(event.toByteArray(), tag, callback)
    }
}
