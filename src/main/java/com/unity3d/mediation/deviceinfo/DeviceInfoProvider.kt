/*
 * Gathers device and app facts from Android system services and build constants, and returns them
 * as DeviceInfoSnapshot or ExtendedDeviceInfo values. Screen metrics, device type, Unity presence
 * and app version are read once when the provider is built. Connectivity and orientation are read
 * on every call. The user agent is fetched on the first getExtendedDeviceInfo call and then
 * cached. DeviceInfoSnapshot.toProto turns the companion's connectivity codes into protobuf
 * network types.
 */
package com.unity3d.mediation.deviceinfo

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.icu.util.ULocale
import android.net.ConnectivityManager
import android.os.Build
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import com.unity3d.mediation.logger.Logger
import java.util.Locale

/**
 * Concrete implementation for `DeviceInfo`.
 *
 * This uses certain APIs that need a `Context` to get information about the Application & Device.
 */
class DeviceInfoProvider(private val context: Context) : DeviceInfo {
    /**
     * Pixels and density are captured once at construction, so later display changes are not
     * reflected; 1 is used when the metrics are missing.
     */
    private val density = Resources.getSystem().displayMetrics?.density ?: 1f
    private val screenHeight = Resources.getSystem()?.displayMetrics?.heightPixels ?: 1
    private val screenWidth = Resources.getSystem()?.displayMetrics?.widthPixels ?: 1

    private val make = Build.MANUFACTURER ?: ""
    private val model = Build.MODEL ?: ""
    private val apiLevel = Build.VERSION.SDK_INT
    private val osVersion = Build.VERSION.RELEASE ?: ""
    private var userAgent = ""
    /**
     * Checks run in order: TV UI mode wins, then a large or bigger screen layout means tablet, and
     * only then the radio type decides. A missing configuration yields -1, so it never counts as a
     * tablet.
     */
    private val deviceType = run {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        when {
            uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> DEVICE_TYPE_TV
            // Screens of size large or bigger count as tablets
            (context.resources?.configuration?.screenLayout?.and(Configuration.SCREENLAYOUT_SIZE_MASK)
                ?: -1) >= Configuration.SCREENLAYOUT_SIZE_LARGE -> DEVICE_TYPE_TABLET
            else -> {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // A device with no phone radio is reported as a connected TV. A missing
                // TelephonyManager gives a null type, which falls through to phone.
                when (telephonyManager?.phoneType) {
                    TelephonyManager.PHONE_TYPE_NONE -> DEVICE_TYPE_CONNECTED_TV
                    else -> DEVICE_TYPE_PHONE
                }
            }
        }
    }

    private val isUnityPresent = try {
        Class.forName("com.unity3d.player.UnityPlayer")
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    private val sdkVersion =
        "1.0.0".apply { Logger.info("Mediation SDK version: $this") }

    /**
     * Empty when the package lookup fails or the version name is null.
     */
    private val appVersion = try {
        context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName.orEmpty()
    } catch (e: PackageManager.NameNotFoundException) {
        Logger.fine("Failed to find package name for current application: $e")
        ""
    }

    override fun getDensity(): Float = density

    /**
     * Converts pixels to density-independent units, for example 1920 px at density 3.0 gives 640;
     * a zero density returns raw pixels rather than dividing by zero.
     */
    override fun getScreenHeight(): Int = if (density != 0f) (screenHeight / density).toInt() else screenHeight
    override fun getScreenWidth(): Int = if (density != 0f) (screenWidth / density).toInt() else screenWidth

    override fun getScreenOrientation(): Int = when (context.resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> SCREEN_ORIENTATION_PORTRAIT
        Configuration.ORIENTATION_LANDSCAPE -> SCREEN_ORIENTATION_LANDSCAPE
        else -> SCREEN_ORIENTATION_OTHER
    }

    override fun isUnityPresent(): Boolean = isUnityPresent

    override fun getDeviceInfo(): DeviceInfoSnapshot =
        DeviceInfoSnapshot(
            make,
            model,
            apiLevel,
            osVersion,
            getConnectivityType()
        )

    override fun getExtendedDeviceInfo(): ExtendedDeviceInfo {
        val connectivityType = getConnectivityType()
        // A fetch runs only while the cached value is empty, so if both sources give nothing it is
        // tried again on the next call; the http.agent property is used when WebSettings throws.
        if (userAgent.isEmpty()) {
            userAgent = try {
                WebSettings.getDefaultUserAgent(context) ?: ""
            } catch (e: RuntimeException) {
                System.getProperty("http.agent") ?: ""
            }
        }

        // ULocale is used only on API 24 and up, and an empty tag from it falls back to the Locale
        // default.
        val language = // API 24+
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ULocale.getDefault()?.toLanguageTag()
            } else null)?.takeUnless { it.isEmpty() } ?: Locale.getDefault().toLanguageTag() ?: ""

        // Screen height and width are passed as stored pixels, not divided by density as
        // getScreenHeight and getScreenWidth do.
        return ExtendedDeviceInfo(
            make,
            model,
            apiLevel,
            osVersion,
            connectivityType,
            screenHeight,
            screenWidth,
            userAgent,
            language,
            deviceType,
            getScreenOrientation()
        )
    }

    override fun getAppVersion(): String = appVersion

    override fun getSdkVersion(): String = sdkVersion

    override fun isCleartextTrafficPermitted(): Boolean {
        // NetworkSecurityPolicy exists only from API 23, so older devices report cleartext as
        // allowed; a null policy instance reads as not allowed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkSecurityPolicy.getInstance()?.isCleartextTrafficPermitted ?: false
        } else {
            true
        }
    }

    fun getConnectivityType(): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connectivityManager?.activeNetworkInfo
        // Wi-Fi requires a connected active network of type WIFI. Any other connected active
        // network, such as Ethernet, is reported as cellular, and no connected active network
        // gives unknown.
        if (networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            return CONNECTIVITY_TYPE_WIFI
        }
        return if ((context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true) {
            CONNECTIVITY_TYPE_CELLULAR
        } else {
            CONNECTIVITY_TYPE_UNKNOWN
        }
    }

    companion object {

        const val CONNECTIVITY_TYPE_CELLULAR = 1
        const val CONNECTIVITY_TYPE_WIFI = 2
        const val CONNECTIVITY_TYPE_UNKNOWN = 3

        const val DEVICE_TYPE_PHONE = 1
        const val DEVICE_TYPE_TABLET = 2
        const val DEVICE_TYPE_TV = 3
        const val DEVICE_TYPE_CONNECTED_TV = 4

        const val SCREEN_ORIENTATION_LANDSCAPE = 1
        const val SCREEN_ORIENTATION_PORTRAIT = 2
        const val SCREEN_ORIENTATION_OTHER = 3
    }
}
