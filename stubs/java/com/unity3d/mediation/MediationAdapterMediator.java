// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

import android.content.Context;

import com.unity3d.mediation.executorservice.SdkExecutorService;
import com.unity3d.mediation.instantiationservice.InstantiationServiceClient;
import com.unity3d.mediation.reporting.CrashReporter;
import com.unity3d.mediation.tracking.DiagnosticEventReporter;
import com.unity3d.mediation.tracking.AdRequestEventTracker;

/** Initialisation completes at once; it contacts nothing. */
public final class MediationAdapterMediator implements SdkInstallationInfoImpl {
    public MediationAdapterMediator(ServiceContract serviceContract, InstantiationServiceClient instantiationService,
                                    HeaderBiddingTokenCollector tokenCollector, AdRequestEventTracker initializationTracker,
                                    DiagnosticEventReporter diagnosticsTracker, ContextHolder contextHolder,
                                    MainThreadExecutor uiExecutor, SdkExecutorService executorService,
                                    CrashReporter errorReporter, Context context) {}

    @Override
    public void addInitializationListener(IInitializationListener listener) {
        listener.onInitializationComplete();
    }

    @Override
    public String getSdkVersion() { return ""; }

    @Override
    public String getInstallationId() { return null; }
}
