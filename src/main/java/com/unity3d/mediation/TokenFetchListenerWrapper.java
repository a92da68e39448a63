/*
 * Forwards an adapter's token result to the caller only if the timeout task has not already
 * answered. It shares the completed flag with TokenTimeoutTask and stops the timer once it
 * delivers.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TokenFetchListenerWrapper implements IHeaderBiddingTokenFetchListener {

  public final AtomicBoolean completed;
  public final IHeaderBiddingTokenFetchListener listener;
  public final Timer timer;

  public TokenFetchListenerWrapper(
      AtomicBoolean completed, IHeaderBiddingTokenFetchListener listener, Timer timer) {
    this.completed = completed;
    this.listener = listener;
    this.timer = timer;
  }

  @Override
  public void onHeaderBiddingTokenFailed(
      HeaderBiddingTokenError error, String message) {
    // Only the first result, whether success, failure or timeout, is forwarded; repeated or late
    // adapter callbacks are dropped.
    if (completed.compareAndSet(false, true)) {
      listener.onHeaderBiddingTokenFailed(error, message);
      // Cancelling ends the timer's background thread, so the pending timeout task never runs.
      timer.cancel();
    }
  }

  @Override
  public void onHeaderBiddingTokenReceived(String token) {
    if (completed.compareAndSet(false, true)) {
      listener.onHeaderBiddingTokenReceived(token);
      timer.cancel();
    }
  }
}
