package com.altenor.apps.framework

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.AlertOkClickListener
import com.altenor.apps.utils.DoVersionCheckListener
import com.altenor.apps.utils.GotoUGCPlayerListener
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.Ref

/**
 * The main page: the four tabs under a bottom navigation. It is also where a notification or the
 * splash hands on an update URL or a video to open.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.hide()
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.nav_view), host.navController)
        if (savedInstanceState == null) handleExtras(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleExtras(intent)
    }

    /**
     * "NewMarketUrl" shows the update alert once; "VideoId"/"Title", or else the video the splash
     * kept from a notification, opens in the player the app's rule picks.
     */
    private fun handleExtras(intent: Intent) {
        val newMarketUrl = intent.getStringExtra("NewMarketUrl")
        if (!newMarketUrl.isNullOrEmpty() && !Global.instance().updateAlertShowed) {
            val url = Ref.ObjectRef<String>()
            url.element = newMarketUrl
            val check = DoVersionCheckListener(null, url, this)
            AlertDialog.Builder(this)
                .setTitle(R.string.text_hint)
                .setMessage(R.string.newversionfound)
                .setPositiveButton(R.string.update, AlertOkClickListener(check))
                .setNegativeButton(R.string.text_cancel) { _, _ -> check.onCancel() }
                .show()
        }
        val notifyBean = Global.instance().notifyBean
        val videoId = intent.getStringExtra("VideoId") ?: notifyBean?.id
        if (!videoId.isNullOrEmpty()) {
            val bean = FeedBean()
            bean.id = videoId
            bean.title = intent.getStringExtra("Title") ?: notifyBean?.title
            GotoUGCPlayerListener(0, this, arrayListOf(bean)).onAdClosed()
        }
    }
}
