/*
 * Sets up process-wide services once, when the application starts. It stores the application
 * context in a companion field for use elsewhere, then configures the NewPipe extractor with an
 * OkHttp-backed downloader, a localization and a content country. After that it initializes the
 * Audience Network, Unity Mediation and AppsFlyer SDKs. The content language and country come from
 * default shared preferences, falling back to string resources, and a non-empty Global.countryCode
 * replaces the stored country.
 */
package com.altenor.apps

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import com.unity3d.mediation.IInitializationListener
import com.unity3d.mediation.InitializationConfiguration
import com.unity3d.mediation.UnityMediation
import com.unity3d.mediation.errors.SdkInitializationError
import okhttp3.OkHttpClient
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.localization.ContentCountry
import org.schabi.newpipe.extractor.localization.Localization

class AppExtend : Application() {

    override fun onCreate() {
        super.onCreate()

        // Assigned before any SDK setup, so code started below that reads AppExtend.context finds
        // the lateinit property already set.
        context = applicationContext

        val builder = OkHttpClient.Builder()
        val downloader = DownloaderImpl(builder)

        // Both lookups take their key and default from string resources, so with nothing stored
        // the resource defaults are used.
        val language = PreferenceManager.getDefaultSharedPreferences(this).getString(
            getString(R.string.content_language_key),
            getString(R.string.default_language_value))
        val countryCode = PreferenceManager.getDefaultSharedPreferences(this).getString(
            getString(R.string.content_country_key),
            getString(R.string.default_country_value))

        // A country code already detected at runtime takes precedence over the stored preference
        var contryCode = if (Global.countryCode.isNotEmpty()) {
            Global.countryCode
        } else countryCode
        val localization: Localization = Localization.fromLocalizationCode(language)
        val contentCountry = ContentCountry(contryCode)

        // Registers the downloader, localization and country that later extractor requests made in
        // this process use.
        NewPipe.init(downloader, localization, contentCountry)

        // An empty array passes no data processing options to the Audience Network settings.
        AdSettings.setDataProcessingOptions(arrayOf())

        AudienceNetworkAds.initialize(context)

        initUnityAdsSdk()

        // Initializes with the key held in Common.appsflyer and no conversion listener; start then
        // begins tracking for this application.
        AppsFlyerLib.getInstance().init(Common.appsflyer, null, this)
        AppsFlyerLib.getInstance().start(this)
    }

    companion object {

        /**
         * 上下文
         */
        lateinit var context: Context

    }

    private fun initUnityAdsSdk() {

        val unityPlayerGameID = ConfigEntity.gameID

        val initializationListener = object : IInitializationListener {
            override fun onInitializationComplete() {
            }

            override fun onInitializationFailed(errorCode: SdkInitializationError?, msg: String?) {
            }
        }

        // The game ID comes from ConfigEntity; both listener callbacks have empty bodies, so the
        // outcome of initialization triggers nothing here.
        val initializationConfiguration =
            InitializationConfiguration.builder().setGameId(unityPlayerGameID).setInitializationListener(initializationListener).build()
        UnityMediation.initialize(initializationConfiguration)
    }

}
