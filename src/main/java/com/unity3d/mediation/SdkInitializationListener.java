/*
 * Bridges SDK initialization to an ad load: on success it starts the load with the given callback,
 * and on failure it fails that load directly.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkInitializationError;

public final class SdkInitializationListener implements IInitializationListener {
  public final BaseAdUnit loadStarter;
  public final com.unity3d.mediation.ad.AdLoadCallback loader;

  public SdkInitializationListener(
      BaseAdUnit loadStarter, com.unity3d.mediation.ad.AdLoadCallback loader) {
    this.loadStarter = loadStarter;
    this.loader = loader;
  }

  @Override
  public void onInitializationComplete() {
    loadStarter.load(loader);
  }

  @Override
  public void onInitializationFailed(SdkInitializationError error, String message) {
    // The specific initialization error is discarded; the load always fails with
    // SDK_NOT_INITIALIZED plus the original message.
    loader.onLoadFailed(LoadError.SDK_NOT_INITIALIZED, message);
  }
}
