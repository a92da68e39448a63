/*
 * Enforces the ad unit's state rules: loading may start only from UNLOADED, and showing only from
 * LOADED. Each rule is one atomic compare-and-set on a shared reference, which starts as UNLOADED.
 * A refused transition logs a warning and throws IllegalAdStateException with the state it found.
 * The state property and the get/set pair write the reference directly with no check, so callers
 * use them to record the result of a load or show.
 */
package com.unity3d.mediation.ad

import com.unity3d.mediation.AdState
import com.unity3d.mediation.logger.Logger

import java.util.concurrent.atomic.AtomicReference

/**
 * An internal class to handle lifecycle state for AdUnits
 */
internal class AdUnitLifecycle(private val adUnitId: String) {

    private val adState = AtomicReference(AdState.UNLOADED)
    var state: AdState
        get() = adState.get()
        set(state) = adState.set(state)
    fun getAdState(): AdState = adState.get()
    fun setAdState(state: AdState) = adState.set(state)

    /**
     * The loop ends only on a successful swap or a throw; if the swap failed but the state reads
     * UNLOADED again, it retries.
     */
    fun startLoading() {
        // Atomically try to set the state to LOADING from UNLOADED
        while (!adState.compareAndSet(AdState.UNLOADED, AdState.LOADING)) {
            // Guard against some obscure cmpxchg fail state
            if (adState.get() == AdState.UNLOADED) continue

            val adUnitDescription = "AdUnit with adUnitId: $adUnitId"
            // The state is read again because another thread may change it after the failed swap;
            // the exception reports this newer value.
            val currentState = adState.get()
            val message = when (currentState) {
                AdState.LOADING -> "You cannot call load on a currently loading ad. $adUnitDescription is currently being loaded."
                AdState.SHOWING -> "You cannot call load on a currently showing ad. $adUnitDescription is currently showing."
                AdState.LOADED -> "$adUnitDescription has already loaded."
                else -> "$adUnitDescription cannot be loaded"
            }
            Logger.warning(message)
            throw IllegalAdStateException(currentState, message)
        }
    }

    fun startShowing() {
        // Atomically try to set the state to SHOWING from LOADED
        while (!adState.compareAndSet(AdState.LOADED, AdState.SHOWING)) {
            // Guard against some obscure cmpxchg fail state
            if (adState.get() == AdState.LOADED) continue

            val adUnitDescription = "Ad with adUnitId: $adUnitId"
            val currentState = adState.get()
            val message = when (currentState) {
                AdState.LOADING -> "Cannot show a loading ad unit. $adUnitDescription is currently loading."
                AdState.SHOWING -> "$adUnitDescription is already showing. You cannot call show on it again."
                AdState.UNLOADED -> "Must load AdUnit before showing. $adUnitDescription is currently not loaded."
                else -> "$adUnitDescription cannot be shown"
            }
            Logger.warning(message)
            throw IllegalAdStateException(currentState, message)
        }
    }
}
