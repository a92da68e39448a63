/*
 * Result callback for one ad load: either the loaded ad with the waterfall line item that produced
 * it, or a LoadError.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.waterfallservice.WaterfallLineItem;

public interface AdLoadListener<A> {
  void onLoaded(A loadedAd, WaterfallLineItem lineItem);

  void onLoadFailed(LoadError error);
}
