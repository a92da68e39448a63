/*
 * Builds diagnostic protobuf events of a caller-chosen type and posts them as bytes to the
 * diagnostics endpoint. It also serializes the state of the app's threads as JSON.
 * sendDiagnosticEvent fills a DiagnosticsEvent from device, game and session data, adds the
 * caller's tags, and hands the serialized bytes to the byte sender. The callback it passes only
 * logs the outcome and closes the response. threadTracesJson needs no instance: it snapshots the
 * main thread and every live thread into ThreadTrace records, then flattens them into one JSON
 * string.
 */
package com.unity3d.mediation.reporting

import android.os.Looper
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
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class AnrReporter(
    private val enabled: Boolean,
    hostUrlManager: DefaultServiceUrls,
    private val gameInfoService: GameInfoService,
    httpClient: ByteEventSender,
    private val sessionManager: SessionInfo,
    deviceInfoService: DeviceInfoProvider
) : IdentityHolder {
    /**
     * hostUrlManager and httpClient are stored under their interface types and cast back to the
     * concrete types when sending. These casts hold because each field is assigned only from the
     * constructor parameter of that concrete type.
     */
    private val hostUrlManager: SdkConfig = hostUrlManager
    private val httpClient: EventTracker = httpClient
    private val deviceInfoService: DeviceInfo = deviceInfoService
    private val platform = Platform.PLATFORM_ANDROID
    private val anrDetectedEvent = EventType.EVENT_TYPE_ANR_DETECTED
    private val anrReportSentEvent = EventType.EVENT_TYPE_ANR_REPORT_SENT

    class AnrSendCallback : EventTracker.TransportCallback {
        override fun onFailure(exception: Exception) {
            Logger.fine("Exception while sending ANR event: ${exception.message}")
        }

        /**
         * Closing the response releases its body and connection back to OkHttp; the response
         * content itself is never read.
         */
        override fun onResponse(response: Response) {
            Logger.fine("Unity Mediation ANR event sent.")
            response.close()
        }
    }

    /**
     * Each call builds a fresh event with a new random id and the current timestamp, so repeated
     * calls with the same type and tags still give distinct events. Only build and send failures
     * are caught and logged. Exceptions from the device, game or session lookups above the try
     * block reach the caller.
     */
    fun sendDiagnosticEvent(eventType: EventType, tags: LinkedHashMap<String, String>?) {
        val builder = DiagnosticEvents.DiagnosticsEvent.newBuilder()
        builder.setPlatform(platform)
        builder.setSdkVersion(deviceInfoService.getSdkVersion())
        builder.setDeviceInfo(deviceInfoService.deviceInfoBuilder().build())
        builder.setMadeWithUnity(deviceInfoService.isUnityPresent())
        // A missing app id is sent as "N/A" rather than left unset.
        builder.appId = this.gameInfoService.appId.get() ?: "N/A"
        builder.eventType = eventType
        builder.timestamp = MediationDnsResolver.currentTimestamp()
        builder.configurationResponseInstanceId = "00000000-0000-0000-0000-000000000000"
        builder.id = UUID.randomUUID().toString()
        builder.sessionId = sessionManager.sessionId
        // Null and empty tag maps are treated alike: no string tags are added.
        if (tags != null && tags.isNotEmpty()) {
            builder.putAllStringTags(tags)
        }

        // The installation id is set only when known; otherwise the field keeps its protobuf
        // default.
        this.gameInfoService.installationId.get()?.let {
            builder.installationId = it
        }

        try {
            // The path is the fixed prefix plus the DIAGNOSTICS endpoint entry. With no such entry
            // the suffix is empty, so the bytes go to "/api/v2/diagnostic" alone.
            val contents = builder.build()
            (httpClient as ByteEventSender).send(
                contents.toByteArray(),
                "/api/v2/diagnostic${(hostUrlManager as DefaultServiceUrls).endpoints[SdkConfig.ConfigKey.DIAGNOSTICS] ?: ""}",
                AnrSendCallback()
            )
        } catch (t: Exception) {
            Logger.severe("Exception while sending ANR event: ", t)
        }
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun threadTracesJson(): String {
            val traces = mutableListOf<ThreadTrace>()
            // The main thread is taken from its Looper so it can be placed first in the list with
            // its full stack.
            val mainThread = Looper.getMainLooper().thread

            // Get stack trace for the main thread first
            val mainTrace = ThreadTrace(
                mainThread.name,
                mainThread.priority,
                mainThread.state.name,
                mainThread.isAlive,
                mainThread.isDaemon,
                mainThread.isInterrupted,
                mainThread.stackTrace.map { it.toString() }
            )
            traces.add(mainTrace)

            // Only mediation threads carry their full stack trace
            for ((key, value) in Thread.getAllStackTraces()) {
                val t = ThreadTrace(
                    key.name, key.priority, key.state.name, key.isAlive, key.isDaemon,
                    key.isInterrupted,
                    if (key.name.contains("unity-mediation-thread")) value.map { it.toString() } else listOf()
                )
                traces.add(t)
            }

            // Produces
            // {"threadList":[{"threadName":…,"priority":…,"state":…,"isAlive":…,"isDemon":…,"interrupted":…,"trace":[…]},
            // …]}, with one object per collected trace, in collection order.
            val threads = JSONArray()
            for (trace in traces) {
                val jsonThread = JSONObject()
                jsonThread.put("threadName", trace.threadName)
                jsonThread.put("priority", trace.priority)
                jsonThread.put("state", trace.state)
                jsonThread.put("isAlive", trace.isAlive)
                jsonThread.put("isDemon", trace.isDemon)
                jsonThread.put("interrupted", trace.interrupted)

                // Create a JSONArray for the trace
                val jsonTrace = JSONArray()
                // Each frame stays a separate string element, and an empty trace yields an empty
                // array rather than a missing key.
                for (line in trace.trace) {
                    jsonTrace.put(line)
                }

                // Add the trace array to the thread object
                jsonThread.put("trace", jsonTrace)

                // Add the thread object to the threads array
                threads.put(jsonThread)
            }

            val threadListObj = JSONObject()
            threadListObj.put("threadList", threads)

            return threadListObj.toString()
        }
    }
}
