// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking.v2.proto;

public enum LineItemAction {
    LINE_ITEM_ACTION_CLICK,
    LINE_ITEM_ACTION_AD_REQUESTED,
    LINE_ITEM_ACTION_COMPLETE,
    LINE_ITEM_ACTION_AD_RECEIVED,
    LINE_ITEM_ACTION_IMPRESSION,
    LINE_ITEM_ACTION_AD_SHOWN,
    LINE_ITEM_ACTION_REWARD_CALLBACK,
    LINE_ITEM_ACTION_AD_REQUEST_FAILED
}
