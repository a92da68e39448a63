// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import com.unity3d.mediation.tracking.LoadInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

public interface WaterfallLoader<A> {
    void loadWaterfall(Waterfall waterfall, AdLoadListener loadListener, AdObjectData<A> adObject,
                       LoadInfo loadInfo, String requestId, long loadStartMillis, int depth);
}
