/*
 * Builds and wires the SDK's services from a Context, then exposes selected ones through public
 * fields typed as interfaces. Property initializers run top to bottom, so each service has to be
 * declared after the ones it is built from. Several clients share one host-name registry, one
 * event sender, one session info and one device info. applyConfiguration later rewrites the shared
 * endpoints, retry count and load limits from a server response, and it can start ANR monitoring.
 * The companion holds one nullable shared instance.
 */
package com.unity3d.mediation

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.unity3d.mediation.anrmonitor.AnrMonitor
import com.unity3d.mediation.anrmonitor.MainThreadProvider
import com.unity3d.mediation.anrmonitor.MainThreadWatchdogProvider
import com.unity3d.mediation.anrmonitor.detector.AnrDetectorProvider
import com.unity3d.mediation.executorservice.SdkExecutorService
import com.unity3d.mediation.deviceinfo.DeviceInfoProvider
import com.unity3d.mediation.instantiationservice.SessionInfo
import com.unity3d.mediation.instantiationservice.InstantiationServiceClient
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk
import com.unity3d.mediation.gameinfo.GameInfoService
import com.unity3d.mediation.reporting.AnrReporter
import com.unity3d.mediation.reporting.CrashReporter
import com.unity3d.mediation.retrymanager.RetryManager
import com.unity3d.mediation.s2s.S2SClient
import com.unity3d.mediation.tracking.AdRequestEventTracker
import com.unity3d.mediation.tracking.ByteEventSender
import com.unity3d.mediation.tracking.DiagnosticEventReporter
import com.unity3d.mediation.utilities.AdvertisingIdProviderImpl
import com.unity3d.mediation.waterfallservice.WaterfallExecutorImpl

/**
 * The ServiceLocator holds the services that are part of the SDK.
 */
internal class ServiceLocator(context: Context) : ServiceContract {
    private val hostNameRegistry = DefaultServiceUrls()
    private val gameInfo = GameInfoService()

    /**
     * The nullable cast yields null when applicationContext is null, and it throws if
     * applicationContext is some other Context type.
     */
    val appLifecycle = ApplicationLifecycle(context.applicationContext as Application?)
    private val eventCollector: ByteEventSender = ByteEventSender()
    private val retryManager = RetryManager()
    private val sessionInfo: SessionInfo = SessionInfo()
    @JvmField val deviceInfo: DeviceInfoProvider = DeviceInfoProvider(context)
    /**
     * This is declared before executorService because the executor is built with this reporter.
     */
    private val reporter = CrashReporter(
        hostNameRegistry,
        gameInfo,
        eventCollector,
        sessionInfo,
        deviceInfo,
    )
    @JvmField val executorService = SdkExecutorService(reporter)

    /**
     * This single diagnostic sender is handed to several clients below and is also exposed as
     * trackingService, so all of them report through the same object.
     */
    private val trackingEventSender: DiagnosticEventReporter =
        DiagnosticEventReporter(
            hostNameRegistry,
            gameInfo,
            eventCollector,
            sessionInfo,
            deviceInfo
        )
    private val trackingHandler: AdRequestEventTracker =
        AdRequestEventTracker(
            hostNameRegistry,
            sessionInfo,
            eventCollector,
            trackingEventSender,
            deviceInfo,
            retryManager
        )
    private val s2sClient: S2SClient =
        S2SClient(hostNameRegistry, sessionInfo, eventCollector, retryManager)

    private val adIdProvider: AdvertisingIdProviderImpl = AdvertisingIdProviderImpl()
    private val instantiationServiceClient: InstantiationServiceClient =
        InstantiationServiceClient(
            hostNameRegistry,
            eventCollector,
            sessionInfo,
            trackingEventSender,
            adIdProvider,
            deviceInfo,
            TimestampedCounter()
        )
    private val tokenCollector: HeaderBiddingTokenCollector =
        HeaderBiddingTokenCollector(trackingEventSender)
    private val contextHolder: ContextHolder = ContextHolder(context)

    private val mainThreadExecutor: MainThreadExecutor = MainThreadExecutor()
    /**
     * Receives this locator itself, along with the instantiation client, the token collector, both
     * trackers and the executors. The same object is exposed below as installationInfo.
     */
    private val mediationInitializer: MediationAdapterMediator =
        MediationAdapterMediator(
            this,
            instantiationServiceClient,
            tokenCollector,
            trackingHandler,
            trackingEventSender,
            contextHolder,
            mainThreadExecutor,
            executorService,
            reporter,
            context,
        )
    private val adLoader: AdUnitConfigLoader = AdUnitConfigLoader(instantiationServiceClient, trackingHandler)

    /**
     * The dispatcher runs its waterfalls through an executor built on the SDK executor service and
     * hands work to the adapter mediator. It is typed with Any here and exposed as
     * WaterfallLoader<*>.
     */
    private val waterfallService =
        WaterfallLoadDispatcher<Any>(
            trackingEventSender,
            trackingHandler,
            WaterfallExecutorImpl(executorService, trackingEventSender),
            mediationInitializer,
        )
    private val loadAttemptLimiter: LoadRateLimiter = LoadRateLimiter()
    /**
     * The public fields below expose the private instances above under interface types, so each
     * field and its private counterpart are the same object.
     */
    @JvmField val trackingService: com.unity3d.mediation.tracking.AdTrackingService = trackingEventSender
    @JvmField val requestTracker: com.unity3d.mediation.tracking.AdRequestTracker = trackingHandler
    @JvmField val tokenSource: HeaderBiddingTokenSource = tokenCollector
    @JvmField val installationInfo: SdkInstallationInfo = mediationInitializer
    @JvmField val advertisingIdProvider: com.unity3d.mediation.utilities.AdvertisingIdProvider = adIdProvider
    @JvmField val configurationService: ConfigurationService = adLoader
    @JvmField val waterfallLoader: WaterfallLoader<*> = waterfallService
    @JvmField val crashHandler: com.unity3d.mediation.reporting.CrashHandler = reporter
    @JvmField val loadLimiter: LoadLimiter = loadAttemptLimiter

    /**
     * update the SDK configuration with networked values.
     *
     * @param hostNames The server responses which are translated into hostNames, override the cached hostNames we
     * were originally initialized with
     * @param sdkConfig the SDK configuration object with values such as for ANR enabled or max http
     * retries
     */
    override fun applyConfiguration(
        hostNames: Sdk.HostNames,
        sdkConfig: Sdk.InitializationResponse.SdkConfiguration?
    ) {
        // note: overrides each key in the existing map
        hostNameRegistry.apply {
            // Each call replaces these four endpoints with the server's host names, whatever
            // values were held before.
            endpoints[SdkConfig.ConfigKey.INSTANTIATION] = hostNames.waterfallInstantiationHostname
            endpoints[SdkConfig.ConfigKey.TRACKING] = hostNames.trackingHostname
            endpoints[SdkConfig.ConfigKey.DIAGNOSTICS] = hostNames.diagnosticEventHostname
            endpoints[SdkConfig.ConfigKey.S2S] = hostNames.s2SHostname
        }

        // the configuration may be null
        sdkConfig?.let {
            // A null configuration leaves the retry count, the load limits and the ANR settings as
            // they were, and only the host names above change.
            retryManager.maxRetries = sdkConfig.httpMaxNumRetries.toInt()

            // zero values fall back to the defaults
            val maxLoadAttempts = sdkConfig.maximumLoadAttemptsPerAdUnitIdCount.toInt()
            // For example, a server count of 5 sets the limit to 5, while 0 sets it to 3.
            if (maxLoadAttempts != 0) {
                loadAttemptLimiter.maxLoadAttempts.set(maxLoadAttempts)
            } else {
                loadAttemptLimiter.maxLoadAttempts.set(3)
            }
            val loadAttemptsTimeframe = sdkConfig.maximumLoadAttemptsTimeframeInMilliseconds
            // The time window follows the same rule: 0 becomes 30000 milliseconds, and any other
            // value is used as is.
            if (loadAttemptsTimeframe != 0L) {
                loadAttemptLimiter.loadAttemptsTimeframeMillis.set(loadAttemptsTimeframe)
            } else {
                loadAttemptLimiter.loadAttemptsTimeframeMillis.set(30000L)
            }

            // Monitoring is set up only when the server enables it, and the separate reporting
            // flag is passed on to AnrReporter. Each call made with this flag set builds and
            // registers another monitor.
            if (sdkConfig.anrMonitorEnabled) {
                val reportAnrEnabled = sdkConfig.anrReportingEnabled
                val reporter = AnrReporter(
                    reportAnrEnabled,
                    hostNameRegistry,
                    gameInfo,
                    eventCollector,
                    sessionInfo,
                    deviceInfo,
                )
                val anrObserver = AnrMonitor(
                    MainThreadProvider(),
                    AnrDetectorProvider(),
                    MainThreadWatchdogProvider(),
                    reporter
                )
                // The monitor is registered on the whole-process lifecycle rather than on a single
                // activity.
                val lifecycle = ProcessLifecycleOwner.get()
                lifecycle.lifecycle.addObserver(anrObserver)

                // This is an exact match: the monitor is started here only when the process state
                // is STARTED at this moment. In any other state, including RESUMED, starting it is
                // left to the lifecycle observer.
                if (lifecycle.lifecycle.currentState == Lifecycle.State.STARTED) {
                    anrObserver.start()
                }
            }
        }
    }

    /**
     * The shared instance starts as null, and nothing in this class assigns it.
     */
    companion object {
        /**
         * The shared instance of ServiceLocator.
         */
        @JvmField internal var instance: ServiceLocator? = null
    }
}
