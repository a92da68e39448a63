package com.unity3d.mediation.ad

import com.unity3d.mediation.AdState

/**
 * Thrown when an ad unit is asked for an action that its current state does not allow.
 */

data class IllegalAdStateException(val state: AdState, val msg: String): IllegalStateException(msg)
