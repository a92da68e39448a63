/*
 * Timer task that reports a header bidding token timeout unless a token result has already been
 * delivered. It shares the called flag with TokenFetchListenerWrapper.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TokenTimeoutTask extends TimerTask {
  public final AtomicBoolean called;
  public final IHeaderBiddingTokenFetchListener listener;
  /**
   * Used only to build the failure message, for example "Failed to retrieve token in 500 ms."
   */
  public final long timeoutMillis;

  public TokenTimeoutTask(
      AtomicBoolean called, IHeaderBiddingTokenFetchListener listener, long timeoutMillis) {
    this.called = called;
    this.listener = listener;
    this.timeoutMillis = timeoutMillis;
  }

  @Override
  public void run() {
    // Setting the flag first stops any later adapter callback from also reaching the listener.
    if (called.compareAndSet(false, true)) {
      listener.onHeaderBiddingTokenFailed(
          HeaderBiddingTokenError.AD_NETWORK_TIMED_OUT,
          "Failed to retrieve token in " + timeoutMillis + " ms.");
    }
  }
}
