package com.unity3d.mediation.ad

import com.unity3d.mediation.AdState

/**
 * Thrown when an ad unit is asked for an action that its current state does not allow.
 */

data class IllegalAdStateException(@JvmField val state: AdState, @JvmField val reason: String): IllegalStateException(reason)
