/*
 * Wraps an Android Context so it can be passed as one value to the adapter bridge.
 */
package com.unity3d.mediation;

import android.content.Context;

public final class ContextHolder {
  public final Context context;

  public ContextHolder(Context context) {
    this.context = context;
  }
}
