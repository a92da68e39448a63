// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.s2s;

import com.unity3d.mediation.DefaultServiceUrls;
import com.unity3d.mediation.instantiationservice.SessionInfo;
import com.unity3d.mediation.retrymanager.RetryManager;
import com.unity3d.mediation.tracking.ByteEventSender;
import com.unity3d.mediation.tracking.EventTracker;

public class S2SClient {
    public final EventTracker eventTracker;

    public S2SClient(DefaultServiceUrls serviceUrls, SessionInfo sessionInfo, ByteEventSender eventSender, RetryManager retryManager) {
        this.eventTracker = eventSender;
    }
}
