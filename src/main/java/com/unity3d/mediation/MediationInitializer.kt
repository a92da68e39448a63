/*
 * Drives one SDK initialization pass. It requests configuration from the instantiation service,
 * applies host names, delay, token timeout and diagnostics settings, and stores the PII flag in
 * shared preferences. Then it builds and initializes one adapter bridge per adapter class in the
 * response. Listeners registered before completion are queued under a lock and drained with the
 * final outcome. The state reference decides whether a new listener is queued or called at once.
 * adapterInitializer must be assigned before runInitialization, or the lateinit access throws.
 */
package com.unity3d.mediation

import android.content.Context
import com.unity3d.mediation.ad.toAdNetwork
import com.unity3d.mediation.errors.SdkInitializationError
import com.unity3d.mediation.executorservice.MediationExecutorService
import com.unity3d.mediation.instantiationservice.InstantiationServiceClient
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk
import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager
import com.unity3d.mediation.reporting.SdkErrorReporter
import com.unity3d.mediation.tracking.DiagnosticsEventTracker
import com.unity3d.mediation.tracking.InitializationTracker
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

internal class MediationInitializer(
    private val configHandler: ServiceContract,
    private val instantiationService: InstantiationServiceClient,
    private val biddingTokenFetcher: HeaderBiddingTokenFetcher,
    private val initializationTracker: InitializationTracker,
    private val diagnosticsTracker: DiagnosticsEventTracker,
    private val contextHolder: ContextHolder,
    private val uiExecutor: UiThreadExecutor,
    private val executorService: MediationExecutorService,
    private val errorReporter: SdkErrorReporter,
    private val context: Context
) : SdkInstallationInfo {

    internal lateinit var adapterInitializer: AdapterInitializer

    @JvmField
    internal var installationId: String? = null

    override fun getInstallationId(): String? = installationId

    private val listeners = ArrayList<IInitializationListener>()
    private val initializationState = AtomicReference(InitializationState.UNINITIALIZED)

    /**
     * Shares its lock with the drain blocks in runInitialization. A listener added while the
     * success block runs is therefore either drained by it or sees INITIALIZED and is called at
     * once on the caller's thread. After a failure the state is UNINITIALIZED again, so later
     * listeners stay queued for a later run.
     */
    override fun addInitializationListener(listener: IInitializationListener): Unit = synchronized(listeners) {
        when (initializationState.get()) {
            InitializationState.UNINITIALIZED, InitializationState.INITIALIZING -> listeners.add(listener)
            InitializationState.INITIALIZED -> listener.onInitializationComplete()
        }
    }

    /**
     * Read once at construction from the initial state, so it stays "UNINITIALIZED" whatever the
     * state becomes later.
     */
    private var stateName: String = initializationState.get().name
    override fun getSdkVersion(): String = stateName

    // Fetches the SDK configuration, initializes the adapters and notifies the listeners of the outcome.
    internal fun runInitialization(listener: IInitializationListener?) {
        // Captured once so the request and every tracking call in this pass report the same
        // values.
        val currentStateName = stateName
        val currentInstallationId = installationId
        var initializationDelayInMilliseconds = 0L
        try {
            val privacyInformation = DataPrivacy.getPrivacyInformation(context)
            val response = instantiationService.requestInitialization(currentStateName, currentInstallationId, privacyInformation)
            val hostNames = response.hostNames
            val sdkConfiguration = response.sdkConfiguration
            (configHandler as ConfigHandler).applyConfiguration(hostNames, sdkConfiguration)
            if (response.hasSdkConfiguration()) {
                val configuration = response.sdkConfiguration
                // Stays 0 when the response has no configuration, which skips the sleep after the
                // try.
                initializationDelayInMilliseconds = configuration.initializationDelayInMilliseconds.toLong()
                biddingTokenFetcher.setFetchTimeout(configuration.headerBiddingTokenFetchTimeoutInMilliseconds)
                diagnosticsTracker.setDiagnosticsEnabled(configuration.diagnosticsEnabled)
            }
            val scrubPii = response.scrubPii
            // Mode 0 is Context.MODE_PRIVATE. apply() writes asynchronously, so a failed write
            // does not reach the catch.
            val editor = context.getSharedPreferences("unity_mediation_data+privacy", 0).edit()
            editor.putBoolean("scrub_pii", scrubPii)
            editor.apply()
            for (adapterClass in response.adapterClassList) {
                val initParameters = HashMap(adapterClass.initParametersMap)
                // May be null when the network name is not recognized; the null bridge is still
                // handed to the initializer.
                val bridge = createAdapter(contextHolder, adapterClass)
                adapterInitializer.initializeAdapter(adapterClass, bridge, initParameters)
            }
        } catch (e: Throwable) {
            // Any throwable from the request, configuration or adapter setup ends up here, even if
            // some adapters were already initialized.
            initializationState.set(InitializationState.UNINITIALIZED)
            val message = e.message
            diagnosticsTracker.trackInitializationError(currentStateName, message)
            initializationTracker.trackInitializationFailed(currentStateName, currentInstallationId)
            val error = if (e is IOException) SdkInitializationError.NETWORK_ERROR else SdkInitializationError.UNKNOWN
            // Queued listeners are called on this thread and the direct listener is posted to the
            // UI thread; both get UNKNOWN for anything other than an IOException.
            synchronized(listeners) {
                for (registeredListener in listeners) {
                    registeredListener.onInitializationFailed(error, message)
                }
                listeners.clear()
            }
            Logger.severe("Initialization has failed due to: $message", null)
            if (listener != null) {
                uiExecutor.post {
                    listener.onInitializationFailed(
                        error,
                        message
                    )
                }
            }
            errorReporter.report(e)
            return
        }
        // Runs after adapter initialization, so listeners learn of completion only once the
        // configured delay has passed.
        if (initializationDelayInMilliseconds > 0L) {
            try {
                Thread.sleep(initializationDelayInMilliseconds)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag. An interrupted sleep still falls through to
                // completion.
                Thread.currentThread().interrupt()
            }
        }
        // The state is set inside the lock so no listener can slip in between the drain and the
        // switch to INITIALIZED.
        synchronized(listeners) {
            initializationState.set(InitializationState.INITIALIZED)
            for (registeredListener in listeners) {
                registeredListener.onInitializationComplete()
            }
            listeners.clear()
        }
        initializationTracker.trackInitializationCompleted(currentStateName, currentInstallationId)
        Logger.info("The Unity Mediation SDK has been initialized.")
        if (listener != null) {
            uiExecutor.post { listener.onInitializationComplete() }
        }
    }

    companion object {
        @JvmStatic
        fun createAdapter(
            contextHolder: ContextHolder,
            adapterClass: Sdk.InitializationResponse.AdapterClass
        ): MediationAdapterBridge? {
            // Only IllegalArgumentException is absorbed here. Anything else thrown by the adapter
            // manager propagates and fails the whole initialization.
            return try {
                val network = adapterClass.adnetworkName.toAdNetwork()

                val adapter =
                    MediationAdaptersManager.getInitializationAdapterForAdNetwork(network)
                MediationAdapterBridge(contextHolder, adapter, network)
            } catch (e: IllegalArgumentException) {
                Logger.fine("AdapterFactory.getAdapter(${adapterClass.adnetworkName.name}) failed with exception ${e.message}")
                null
            }
        }
    }
}
