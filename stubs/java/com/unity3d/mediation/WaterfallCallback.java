// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import com.unity3d.mediation.waterfallservice.WaterfallLineItem;

public interface WaterfallCallback extends AdLoadListener<Object> {
    void onWaterfallSuccess(Object ad, WaterfallLineItem lineItem);

    @Override
    default void onLoaded(Object ad, WaterfallLineItem lineItem) {
        onWaterfallSuccess(ad, lineItem);
    }
}
