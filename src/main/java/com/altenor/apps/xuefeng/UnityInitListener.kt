/*
 * Implements both the Unity services and the Unity mediation initialization listeners in one
 * class, so one instance can be passed to either SDK. Each callback only prints to standard
 * output. Success prints a fixed text, and failure prints the message supplied by the SDK,
 * ignoring the error, state and code.
 */
package com.altenor.apps.xuefeng

import com.unity3d.mediation.errors.SdkInitializationError
import com.unity3d.services.core.configuration.ErrorState
import com.unity3d.services.core.configuration.IInitializationListener

class UnityInitListener : IInitializationListener, com.unity3d.mediation.IInitializationListener {
    override fun onInitializationComplete() {
        //MediationService is now initialized
        print("Unity onInitializationComplete")
    }
    override fun onInitializationFailed(error: SdkInitializationError?, message: String?) {
        // A null message prints as "null".
        print(message)
    }

    override fun onSdkInitializationFailed(message: String?, state: ErrorState?, code: Int) {
        print(message)
    }

    override fun onSdkInitialized() {
        print("Unity onSdkInitialized")
    }
}
