package com.unity3d.mediation.instantiationservice

import com.google.protobuf.InvalidProtocolBufferException
import com.unity3d.mediation.SdkConfig
import com.unity3d.mediation.DefaultServiceUrls
import com.unity3d.mediation.TimestampedCounter
import com.unity3d.mediation.deviceinfo.DeviceInfoProvider
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk
import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw
import com.unity3d.mediation.tracking.AdTrackingService
import com.unity3d.mediation.tracking.ByteEventSender
import com.unity3d.mediation.tracking.DiagnosticEventReporter
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.utilities.AdvertisingIdProvider
import com.unity3d.mediation.utilities.AdvertisingIdProviderImpl
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.pow
import okhttp3.Response

/**
 * An HTTP client for communicating with the Instantiation Service.
 * It is used for requesting instantiation configurations and initialization.
 */
internal class InstantiationServiceClient(
        baseUrl: DefaultServiceUrls,
        httpClient: ByteEventSender,
        session: SessionInfo,
        trackingReporter: DiagnosticEventReporter,
        advertisingIdProvider: AdvertisingIdProviderImpl,
        deviceInfo: DeviceInfoProvider,
        val retryState: TimestampedCounter) : InstantiationService {
    /**
     * The fields hold the constructor arguments under their interface types; the concrete types
     * are recovered by casts where needed.
     */
    private val serviceUrls: SdkConfig = baseUrl
    private val httpClient: EventTracker = httpClient
    private val session: SessionInfo = session
    val trackingReporter: AdTrackingService = trackingReporter
    private val advertisingIdProvider: AdvertisingIdProvider = advertisingIdProvider
    val deviceInfo: DeviceInfoProvider = deviceInfo

    /**
     * Requests instantiation configuration from the Instantiation Service.
     *
     * @param gameId        The unique identifier for the platform assigned to the game.
     *
     * @param adUnitId      String identifying the type of ad unit to retrieve being loaded.
     *
     * @param bundleId      The bundle identifier of the app; only sent when non-empty.
     *
     * @param adNetworkInfo Network name, versions, token and extras of each ad network adapter.
     *
     * @param consents      The consent status determined for the relevant dataPrivacyLaw.
     *
     * @param adTrackingLimited when true, the advertising id is not sent
     *
     * @param installationId the installation id, sent when not null
     *
     * @return The parsed configuration response.
     *
     * @throws IOException if the response failed or was invalid.
     */
    @Throws(IOException::class)
    override fun requestConfiguration(gameId: String, adUnitId: String, bundleId: String?,
                             adNetworkInfo: ArrayList<AdNetworkTokenInfo>?,
                             consents: MutableMap<AdapterDataPrivacyLaw, AdapterConsentStatus>,
                             adTrackingLimited: Boolean,
                             installationId: String?): Sdk.ConfigurationResponse {

        val baseUrl = getBaseUrl()
        val waterfallUrl = baseUrl + "/waterfall"
        var error = "Request to $waterfallUrl failed due to "

        val platformInformation = Sdk.ConfigurationRequest.PlatformInformation.newBuilder()
            .setAndroidInformation(Sdk.ConfigurationRequest.PlatformInformation.AndroidInformation.newBuilder()
                .setUsesClearTextTraffic(deviceInfo.isCleartextTrafficPermitted)
                .build())
            .build()

        val configurationBuilder = Sdk.ConfigurationRequest.newBuilder()
                .setAppId(gameId)
                .setAppVersion(deviceInfo.getAppVersion())
                .setPlatform(Enums.Platform.ANDROID)
                .setSessionId(session.sessionId)
                .setSdkVersion("1.0.0")

        // A law missing from consents yields null here, which toPermissionStatus sends as
        // PERMISSION_STATUS_UNKNOWN.
        val ccpa = consents[AdapterDataPrivacyLaw.CCPA]
        val gdpr = consents[AdapterDataPrivacyLaw.GDPR]
        val piplAdPersonalization = consents[AdapterDataPrivacyLaw.PIPL_AD_PERSONALIZATION]
        val piplTransport = consents[AdapterDataPrivacyLaw.PIPL_DATA_TRANSPORT]

        val lawConsent = Sdk.ConfigurationRequest.PrivacyInformation.LawConsent.newBuilder()
            .setCcpa(toPermissionStatus(ccpa))
            .setGdpr(toPermissionStatus(gdpr))
            .setPiplPersonalization(toPermissionStatus(piplAdPersonalization))
            .setPiplSharingOutsideChina(toPermissionStatus(piplTransport))
            .build()

        val privacyInformationBuilder = Sdk.ConfigurationRequest.PrivacyInformation.newBuilder().setLawConsent(lawConsent)

        // The advertising id is only sent when available and tracking is not limited
        val adsIfa = advertisingIdProvider.advertisingId()
        // The IFA is sent only when the provider returns one and adTrackingLimited is false.
        if (adsIfa != null && !adTrackingLimited) {
            privacyInformationBuilder.setIfa(adsIfa)
        }
        val privacyInformation = privacyInformationBuilder.build()

        configurationBuilder
                .setPrivacyInformation(privacyInformation)
                .setAdUnitId(adUnitId)

        val extendedDeviceInformation = deviceInfo.extendedDeviceInfo

        val deviceInformationBuilder = Sdk.ConfigurationRequest.DeviceInformation.newBuilder()
                .setMake(extendedDeviceInformation.make)
                .setModel(extendedDeviceInformation.model)
                .setApiLevel(extendedDeviceInformation.apiLevel.toString())
                .setOsVersion(extendedDeviceInformation.osVersion)

        // Any connectivity type other than cellular or Wi-Fi is sent as NETWORK_TYPE_UNKNOWN.
        deviceInformationBuilder.setNetworkType(when (extendedDeviceInformation.deviceConnectivityType) {
            DeviceInfoProvider.CONNECTIVITY_TYPE_CELLULAR -> Enums.NetworkType.NETWORK_TYPE_CELLULAR
            DeviceInfoProvider.CONNECTIVITY_TYPE_WIFI -> Enums.NetworkType.NETWORK_TYPE_WIFI
            else -> Enums.NetworkType.NETWORK_TYPE_UNKNOWN
        })
                .setDisplayHeightPx(extendedDeviceInformation.screenHeight.toLong())
                .setDisplayWidthPx(extendedDeviceInformation.screenWidth.toLong())
                .setUserAgent(extendedDeviceInformation.userAgent)
                .setLanguage(extendedDeviceInformation.language)

        deviceInformationBuilder.deviceType = when (extendedDeviceInformation.deviceType) {
            DeviceInfoProvider.DEVICE_TYPE_PHONE -> Enums.DeviceType.DEVICE_TYPE_PHONE
            DeviceInfoProvider.DEVICE_TYPE_TABLET -> Enums.DeviceType.DEVICE_TYPE_TABLET
            DeviceInfoProvider.DEVICE_TYPE_TV -> Enums.DeviceType.DEVICE_TYPE_TV
            else -> Enums.DeviceType.DEVICE_TYPE_UNKNOWN
        }

        deviceInformationBuilder.deviceOrientation = when (extendedDeviceInformation.deviceScreenOrientation) {
            DeviceInfoProvider.SCREEN_ORIENTATION_PORTRAIT -> Enums.DeviceOrientation.PORTRAIT
            DeviceInfoProvider.SCREEN_ORIENTATION_LANDSCAPE -> Enums.DeviceOrientation.LANDSCAPE
            else -> Enums.DeviceOrientation.UNKNOWN_ORIENTATION
        }

        val deviceInformation = deviceInformationBuilder.build()
        configurationBuilder.setDeviceInformation(deviceInformation)
        configurationBuilder.setPlatformInformation(platformInformation)

        // include bundle only if the string is non-empty
        if (!bundleId.isNullOrEmpty())
            configurationBuilder.setBundleId(bundleId)

        // A null list sends no adapter configs, and an empty list sends none either.
        if (adNetworkInfo != null) {
            val adapterConfigurations = arrayListOf<Sdk.ConfigurationRequest.AdapterConfiguration>()
            for (adapterInfo in adNetworkInfo) {
                val adapterConfiguration = Sdk.ConfigurationRequest.AdapterConfiguration.newBuilder()
                        .setAdnetworkName(adapterInfo.adNetworkName)
                        .setAdNetworkSdkVersion(adapterInfo.adNetworkSdkVersion)
                        .setAdNetworkAdapterVersion(adapterInfo.adNetworkAdapterVersion)
                        .setToken(adapterInfo.token)
                        .putAllExtra(adapterInfo.extra)
                        .build()
                adapterConfigurations.add(adapterConfiguration)
            }

            configurationBuilder.addAllAdapterConfigs(adapterConfigurations)
        }

        if (installationId != null) {
            configurationBuilder.setInstallationId(installationId)
        }

        val configurationRequest = configurationBuilder.build()

        // Generate key to track the retry state of a given waterfall request
        val retryStateKey = "$baseUrl$gameId$adUnitId"
        var waterfallResponse: Response? = null

        // Calculate how long we should wait, if at all, based on whether we've tried
        // this request before and it has failed
        val waitTimeOfRequest : Long = synchronized(retryState) {
            // The counter is read under the retryState lock; no entry means this key has no
            // recorded failure, so there is no wait.
            var pair : Pair<Int, Long>? = retryState.store[retryStateKey]
            if (pair == null) {
                0L
            } else {
                // Exponential back off formula:
                // 2^(number of previous failed attempts)
                var exp = 2.0.pow(pair.first).toLong()

                if (exp > 30) {
                    // Cap the back off at 30 seconds
                    exp = 30
                }

                // Wait time is calculated by multiplying this exponential by 1 second
                // and subtracting the time that has already elapsed.  If excessive time
                // has elapsed, max(0L, negative value) will return a 0 value for the
                // wait time, indicating that we can proceed
                max(0L, TimeUnit.SECONDS.toMillis(exp) - (System.currentTimeMillis() - pair.second))
            }
        }

        try {
            // If this request has failed in the past, only proceed with the request after the
            // wait time has elapsed
            if (waitTimeOfRequest > 0) {
                Logger.info("Load for $adUnitId has been queued with a $waitTimeOfRequest ms delay.")
            }

            // Thread.sleep(0) returns at once. A positive wait blocks the calling thread, so this
            // must not run on a thread that cannot afford the delay.
            Thread.sleep(waitTimeOfRequest)

            // The constructor only accepts a ByteEventSender, so casting back from the
            // EventTracker field always succeeds.
            waterfallResponse = (httpClient as ByteEventSender).send(configurationRequest.toByteArray(), waterfallUrl)

            if (waterfallResponse == null) {
                throw IOException("Configuration http response was null.")
            }

            if (!waterfallResponse.isSuccessful) {
                waterfallResponse.body?.let {
                    // string() reads the whole body into the message; the finally block still
                    // closes the response.
                    throw IOException("Instantiation Service configuration request failed with http " +
                            "status code ${waterfallResponse.code} and server response: ${it.string()}")
                }
            }

            // If the request has not thrown an exception at this point, reset the request in
            // retryState so that there will be no delay in the next call with these parameters
            retryState.remove(retryStateKey)

            // InvalidProtocolBufferException is a subclass of IOException, so its catch must stay
            // first. The retry entry is already removed by now, so a body that fails to parse
            // never adds back-off.
            return Sdk.ConfigurationResponse.parseFrom(waterfallResponse.body!!.bytes())
        } catch (e: InvalidProtocolBufferException) {
            error += e.toString()
            trackingReporter.reportParseFailure(gameId, adUnitId)
        } catch (e: IOException) {
            error += e.toString()
            if (waterfallResponse != null) {
                trackingReporter.reportWaterfallTotalDepth(waterfallResponse.code, gameId, adUnitId, waterfallUrl)
                // Only increase the retry wait time for HTTP 404 errors
                if (waterfallResponse.code == 404) {
                    retryState.increment(retryStateKey)
                }
            } else {
                // A status of 0 is reported when no response object was obtained.
                trackingReporter.reportWaterfallTotalDepth(0, gameId, adUnitId, waterfallUrl)
            }
        } catch (e: InterruptedException) {
            Logger.severe("Instantiation Service thread was interrupted ", e)
            // Restores the interrupt flag so callers can still see it. The method then falls
            // through and throws the IOException built from error.
            Thread.currentThread().interrupt()
        } finally {
            // Runs on every path, including a successful return after bytes() has been read, so
            // the response is always released.
            waterfallResponse?.close()
        }
        // Reached only after one of the catches. Parse, HTTP and interruption failures all surface
        // to the caller as IOException.
        throw IOException(error)
    }

    /**
     * Sends an initialization request to the Instantiation Service.
     *
     * @param gameId The unique identifier for the platform assigned to the game.
     * @param installationId The installation id, sent when not null.
     * @param consents The consent status determined for the relevant dataPrivacyLaw.
     *
     * @return An [Sdk.InitializationResponse] object populated using the Instantiation Service.
     *
     * @throws IOException if the response failed or was invalid.
     */
    @Throws(IOException::class)
    override fun requestInitialization(gameId: String,
                                       installationId: String?,
                                       consents: MutableMap<AdapterDataPrivacyLaw, AdapterConsentStatus>): Sdk.InitializationResponse {
        val url = getBaseUrl() + "/initialize"
        var error ="Request to $url failed due to "

        val builder = Sdk.InitializationRequest.newBuilder()
            .setAppId(gameId)
            .setPlatform(Enums.Platform.ANDROID)
            .setSessionId(session.sessionId)
            .setSdkVersion("1.0.0")

        val ccpa = consents[AdapterDataPrivacyLaw.CCPA]
        val gdpr = consents[AdapterDataPrivacyLaw.GDPR]
        val piplAdPersonalization = consents[AdapterDataPrivacyLaw.PIPL_AD_PERSONALIZATION]
        val piplTransport = consents[AdapterDataPrivacyLaw.PIPL_DATA_TRANSPORT]

        val lawConsent = Sdk.InitializationRequest.PrivacyInformation.LawConsent.newBuilder()
            .setCcpa(toPermissionStatus(ccpa))
            .setGdpr(toPermissionStatus(gdpr))
            .setPiplPersonalization(toPermissionStatus(piplAdPersonalization))
            .setPiplSharingOutsideChina(toPermissionStatus(piplTransport))
            .build()

        builder.setPrivacyInformation(Sdk.InitializationRequest.PrivacyInformation.newBuilder().setLawConsent(lawConsent).build())

        if (installationId != null) {
            builder.setInstallationId(installationId)
        }

        // Initialization has no retry back-off; each call is sent at once.
        var initializationResponse: Response? = null

        try {
            initializationResponse = (httpClient as ByteEventSender).send(builder.build().toByteArray(), url)
            if (initializationResponse == null) {
                throw IOException("Configuration http response was null.")
            }

            if (!initializationResponse.isSuccessful) {
                initializationResponse.body?.let {
                    throw IOException("Instantiation Service initialization request failed with http " +
                            "status code ${initializationResponse.code} and server response: ${it.string()}")
                }
            }
            return Sdk.InitializationResponse.parseFrom(initializationResponse.body!!.bytes())
        } catch (e: InvalidProtocolBufferException) {
            error += e.toString()
            // The tracking calls take an ad unit id, and initialization passes ZERO_UUID for it.
            trackingReporter.reportParseFailure(gameId, ZERO_UUID)
        } catch (e: IOException) {
            error += e.toString()
            if (initializationResponse != null) {
                // The HTTP code is reported when a response arrived; otherwise 0 is reported.
                trackingReporter.reportWaterfallTotalDepth(initializationResponse.code, gameId, ZERO_UUID, url)
            } else {
                trackingReporter.reportWaterfallTotalDepth(0, gameId, ZERO_UUID, url)
            }
        } finally {
            initializationResponse?.close()
        }
        throw IOException(error)
    }

    fun getBaseUrl() : String {
        // The cast matches the constructor, which takes DefaultServiceUrls. If no INSTANTIATION
        // endpoint is set, the result is just "/v1".
        return ((serviceUrls as DefaultServiceUrls).endpoints[SdkConfig.ConfigKey.INSTANTIATION] ?: "") + "/v1"
    }

    companion object {
        const val ZERO_UUID = "00000000-0000-0000-0000-000000000000"

        @JvmStatic
        fun toPermissionStatus(consentStatus: AdapterConsentStatus?): Enums.PermissionStatus {
            if (consentStatus == null) {
                return Enums.PermissionStatus.PERMISSION_STATUS_UNKNOWN
            }

            return when (consentStatus) {
                AdapterConsentStatus.GRANTED -> Enums.PermissionStatus.PERMISSION_STATUS_GIVEN
                AdapterConsentStatus.DENIED -> Enums.PermissionStatus.PERMISSION_STATUS_REFUSED
                else -> Enums.PermissionStatus.PERMISSION_STATUS_UNKNOWN
            }
        }
    }
}
