/*
 * Splash screen that loads app state and then hands off to the main screen. onCreate starts four
 * loads: the menu config fetch, a Firebase Remote Config fetch, and two chained local storage
 * reads. Each writes its result into the shared Global instance that later screens read.
 * gotoMainPage opens the main screen through a deep link, and it can be triggered by a tap, a
 * ten-second timer or an ad-close listener. The entering flag stops the timer and tap paths from
 * launching it twice, and onDestroy disposes both subscriptions and clears the timer.
 */
package com.altenor.apps.framework

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ironsource.mediationsdk.IronSource
import com.altenor.chinesevideo.R
import com.altenor.apps.apis.NetUtils
import com.altenor.apps.databinding.ActivityEnterBinding
import com.altenor.apps.model.NotifyBean
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Config
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Historyservice
import com.altenor.apps.xuefeng.MarketUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.lang.ref.WeakReference

class EnterActivity : AppCompatActivity(), YoutubeFeed.RelatedVideoListener {
    var dataDisposable: Disposable? = null
    /**
     * Kept so that a retry can dispose the previous menu request before starting the next one.
     */
    var menuDisposable: ConsumerSingleObserver<*>? = null
    var myGlobal: Global = Global.instance()
    /**
     * Counts menu fetch failures across the recursive retries in fetchConfig; nothing resets it,
     * so the retry budget lasts for the activity's lifetime.
     */
    var failedCount = 0
    var handler: Handler? = null

    lateinit var binding: ActivityEnterBinding
    /**
     * Set when navigation starts and checked by the timer and tap handlers; onResume clears it, so
     * returning to this screen allows another entry.
     */
    var entering = false

    fun fetchConfig(bakurl: String) {
        // The package name selects the menu file suffix passed to NetUtils.fetchDatas.
        val menuFile = if (packageName == "com.altenor.chinesedrama") {
            "_ZhuiJu"
        } else if (packageName == "com.altenor.testing") {
            ""
        } else {
            ""
        }

        menuDisposable?.let { DisposableHelper.dispose(it)}
        val ref = WeakReference(this)
        Single.create(NetUtils.fetchDatas(bakurl,menuFile,ref,this))
            .subscribeWith(ConsumerSingleObserver(
                {
                    // An empty result leaves any earlier menuConfig in place.
                    if (it.size > 0) {
                        myGlobal.menuConfig = it
                    }
                },{
                    Common.logJsonError("menu",it.message.toString())
                    Toast.makeText(this,"changing server", Toast.LENGTH_SHORT).show()
                    // fall back to the backup servers before giving up
                    if (failedCount < 3) {
                        // Retry trace: the first failure switches to bakServer and the second to
                        // thirdServer. The third retries thirdServer again without changing it,
                        // and the fourth stops with a message.
                        if (failedCount == 0) {
                            myGlobal.curServer = myGlobal.bakServer
                        } else if (failedCount == 1) {
                            myGlobal.curServer = myGlobal.thirdServer
                        }
                        failedCount++
                        fetchConfig(myGlobal.curServer)
                    } else {
                        Toast.makeText(this,"connect to server failed, " +
                                "Re-open the app, if still failed pls email to developer, thanks!",Toast.LENGTH_SHORT).show()
                    }
                }
            )).also { menuDisposable = it }
    }

    fun gotoMainPage() {
        entering = true
        binding.tvEnter.visibility = View.GONE
        // Read here because the local intent declared below shadows the activity's intent.
        val data = intent.getStringExtra("NewMarketUrl")
        var extras = intent.extras
        val bean = NotifyBean()

        if (extras != null) {
            if (extras.containsKey("VideoId")) {
                bean.id = extras.getString("VideoId")
            }

            if (extras.containsKey("Title")) {
                bean.title = extras.getString("Title")!!
            }

            // Set only when the launching intent has extras, so the bean may have neither field
            // filled.
            Global.instance().notifyBean = bean
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("${applicationContext.packageName}altenor://main")
        if (data != null) {
            intent.putExtra("NewMarketUrl",data)
        }
        startActivity(intent)
        // Cancels the pending ten-second auto-entry so it cannot fire after a manual or ad-driven
        // entry.
        handler?.apply { removeCallbacksAndMessages(null) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEnterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (packageName.contains("test")) {
            Common.cacheTime = 1
        }
        Config.appInit(this)

        IronSource.init(this, ConfigEntity.ironSourceKey) { }
        fetchConfig("")

        val frConfig = FirebaseRemoteConfig.getInstance()
        val frConfigSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(300).build()
        // With a 300-second minimum fetch interval, fetchAndActivate may return cached values when
        // the app is reopened sooner.
        frConfig.setConfigSettingsAsync(frConfigSettings)
        frConfig.fetchAndActivate().addOnCompleteListener(this
        ) { task ->
            if (task.isSuccessful) {
                // Remote keys use the package name without dots: "com.altenor.testing" gives
                // "comaltenortesting_DisableAds_" followed by the version code.
                val packageName = packageName.replace(".","")
                val disable = frConfig.getBoolean("${packageName}_DisableAds_${MarketUtils.getVersionCode(this)}")
                ConfigEntity.isDisableAds = disable
                val adSourceSetting = frConfig.getString("${packageName}_AdSource")
                // An empty value keeps the existing adSource.
                if (adSourceSetting.isNotEmpty()) {
                    myGlobal.adSource = adSourceSetting
                }

                myGlobal.regionDetect = frConfig.getBoolean("RegionDetect")
                myGlobal.hideYTLogo = frConfig.getBoolean("${packageName}_HideYTLogo_${MarketUtils.getVersionCode(this)}")
                val capFactor = frConfig.getLong("${packageName}_CapFactor")
                // Zero or negative values, which include an absent key, keep the existing
                // capFactor.
                if (capFactor > 0) {
                    myGlobal.capFactor = capFactor.toInt()
                }
            }
        }

        handler = Handler(Looper.myLooper()!!)
        // Fallback that enters automatically after ten seconds if neither a tap nor the ad
        // listener has done so.
        handler?.postDelayed({
            if (!entering) {
                gotoMainPage()
            }
        }, 10000)

        findViewById<RelativeLayout>(R.id.llEnter).setOnClickListener {
            if (!entering) {
                gotoMainPage()
            }
        }

        // load the guess-you-like list first, then the watch history
        val iStorage = Historyservice(applicationContext, Common.localGuessLike)
        dataDisposable?.let { it.dispose() }
        // The history read starts only after the guess-like list has emitted.
        iStorage.history.subscribe { t ->
            val feed = t as YoutubeFeed
            if (!feed.items.isEmpty()) {
                myGlobal.guessULikes = feed.items as ArrayList<FeedBean>
            }
            val iStorage = Historyservice(applicationContext, Common.localHistory)
            dataDisposable?.let { it.dispose() }
            iStorage.history.subscribe { t ->
                val feed = t as YoutubeFeed
                // History is capped at 50 items, so a feed of 80 keeps items 0 to 49.
                if (feed.items.size > 50) {
                    myGlobal.histories = ArrayList()
                    myGlobal.histories!!.addAll(feed.items.subList(0,50))
                } else {
                    myGlobal.histories = feed.items as ArrayList<FeedBean>
                }
            }.also { dataDisposable = it }
        }.also { dataDisposable = it }

        // The enter hint appears after seven seconds, three seconds before the automatic entry.
        Handler(Looper.myLooper()!!).postDelayed({
            binding.tvEnter.visibility = View.VISIBLE
        }, 7000)

        supportActionBar?.hide()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables entry when the user comes back from the main screen.
        entering = false
    }

    override fun onDestroy() {
        super.onDestroy()
        dataDisposable?.let { it.dispose() }
        menuDisposable?.let { DisposableHelper.dispose(it)}
        // Removing callbacks stops the ten-second entry from running after the activity is gone.
        handler?.let { it.removeCallbacksAndMessages(null) }
        handler = null
        entering = false
    }

    override fun onFailedRelated(why: String) {
    }

    override fun onGotRelated(feed: YoutubeFeed) {
    }
}
