/*
 * Sits between a network adapter's initialization callbacks and the caller's listener. It records
 * the outcome in the owning bridge's shared state before forwarding, so getInitializationState
 * already reflects the result when the listener runs.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;

import java.util.concurrent.atomic.AtomicReference;

public final class InitializationListenerWrapper implements IMediationInitializationListener {

  public final MediationAdapterBridge owner;
  public final IMediationInitializationListener initListener;

  public InitializationListenerWrapper(
      MediationAdapterBridge owner, AdapterInitializationListener initListener) {
    this.owner = owner;
    this.initListener = initListener;
  }

  @Override
  public void onInitialized() {
    AtomicReference<AdapterInitializationState> stateRef = owner.state;
    AdapterInitializationState expected = AdapterInitializationState.INITIALIZING;
    // Moves to INITIALIZED only while the state is still INITIALIZING.
    while (!stateRef.compareAndSet(expected, AdapterInitializationState.INITIALIZED)
        && stateRef.get() == expected) {}
    // The listener is told of success even when the state was not INITIALIZING, for example after
    // an earlier failure had set FAILED, in which case the state stays unchanged.
    initListener.onInitialized();
  }

  @Override
  public void onFailed(AdapterInitializationError error, String message) {
    // Failure is recorded unconditionally, overwriting any state, including a previous
    // INITIALIZED.
    owner.state.set(AdapterInitializationState.FAILED);
    initListener.onFailed(error, message);
  }
}
