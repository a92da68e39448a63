/*
 * Turns a Throwable into an execution-crash DiagnosticsEvent and posts it to the diagnostics
 * endpoint as protobuf bytes. reportCrash flattens the throwable into a message and a
 * newline-joined stack trace. sendCrashReport fills the event from device, game and session data
 * plus those two string tags. CrashSendCallback only logs the transport outcome and closes the
 * response. Exceptions raised while building or sending are logged rather than rethrown.
 */
package com.unity3d.mediation.reporting

import com.unity3d.mediation.DefaultServiceUrls
import com.unity3d.mediation.SdkConfig
import com.unity3d.mediation.ad.MediationDnsResolver
import com.unity3d.mediation.deviceinfo.DeviceInfo
import com.unity3d.mediation.deviceinfo.DeviceInfoProvider
import com.unity3d.mediation.gameinfo.GameInfoService
import com.unity3d.mediation.instantiationservice.SessionInfo
import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.tracking.ByteEventSender
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents
import com.unity3d.mediation.tracking.v2.proto.EventType
import com.unity3d.mediation.tracking.v2.proto.Platform
import okhttp3.Response
import java.util.UUID

internal class CrashReporter(
    urlConfig: DefaultServiceUrls,
    private val gameInfoService: GameInfoService,
    httpClient: ByteEventSender,
    private val sessionManager: SessionInfo,
    deviceInfoService: DeviceInfoProvider
) : CrashHandler {
    /**
     * urlConfig and httpClient are stored as interfaces and cast back to the concrete types at
     * send time. The casts hold because each is assigned only from the matching constructor
     * parameter.
     */
    private val urlConfig: SdkConfig = urlConfig
    private val httpClient: EventTracker = httpClient
    private val deviceInfoService: DeviceInfo = deviceInfoService
    private val platform = Platform.PLATFORM_ANDROID
    private val crashEventType = EventType.EVENT_TYPE_EXECUTION_CRASH

    class CrashSendCallback : EventTracker.TransportCallback {
        override fun onFailure(exception: Exception) {
            Logger.fine("Failed to send Unity mediation crash report")
        }

        override fun onResponse(response: Response) {
            Logger.fine("Unity Mediation crash report sent.")
            response.close()
        }
    }

    /**
     * Exceptions from the device, game and session lookups above the try block propagate out of
     * this method; only build and send failures are caught here.
     */
    fun sendCrashReport(message: String, stackTrace: String) {
        val builder = DiagnosticEvents.DiagnosticsEvent.newBuilder()
        builder.setPlatform(platform)
        builder.setSdkVersion(deviceInfoService.getSdkVersion())
        builder.setDeviceInfo(deviceInfoService.deviceInfoBuilder().build())
        builder.setMadeWithUnity(deviceInfoService.isUnityPresent())
        builder.appId = this.gameInfoService.appId.get() ?: "00000000-0000-0000-0000-000000000000"
        builder.eventType = crashEventType
        builder.timestamp = MediationDnsResolver.currentTimestamp()
        builder.configurationResponseInstanceId = "00000000-0000-0000-0000-000000000000"
        builder.id = UUID.randomUUID().toString()
        builder.sessionId = sessionManager.sessionId
        // Both tags are always set; when called through reportCrash, neither value is empty
        // because empty values become "N/A".
        builder.putStringTags("THROWABLE_MSG", message)
        builder.putStringTags("THROWABLE_STACK_TRACE", stackTrace)
        this.gameInfoService.installationId.get()?.let {
            builder.installationId = it
        }

        try {
            val contents = builder.build()
            (httpClient as ByteEventSender).send(
                contents.toByteArray(),
                "/api/v2/diagnostic${(urlConfig as DefaultServiceUrls).endpoints[SdkConfig.ConfigKey.DIAGNOSTICS] ?: ""}",
                CrashSendCallback()
            )
        } catch (t: Exception) {
            Logger.severe("Exception while sending Unity Mediation crash report: ", t)
        }
    }

    /**
     * A null or empty message becomes "N/A". Each frame is followed by a newline, so frames A and
     * B give A\nB\n, and a throwable with no frames sends "N/A". Only this throwable's own frames
     * are used, not its cause chain. The outer catch also covers exceptions thrown in
     * sendCrashReport before its own try.
     */
    override fun reportCrash(throwable: Throwable) {
        try {
            sendCrashReport(
                (throwable.message ?: "").ifEmpty { "N/A" },
                throwable.stackTrace.fold("") { trace, frame -> trace + frame.toString() + "\n" }.ifEmpty { "N/A" })
        } catch (t: Exception) {
            Logger.severe("Exception while sending Unity Mediation crash report: ", t)
        }
    }
}
