package com.altenor.apps.playerYT

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.components.extroctor.RelatedStreamInfo
import com.altenor.apps.databinding.FragmentsPlayerBinding
import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Helper
import com.altenor.apps.xuefeng.Historyservice
import com.altenor.apps.ugc.YtMarketClickListener
import com.altenor.chinesevideo.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.schabi.newpipe.extractor.stream.StreamInfo

/**
 * Plays a video in the YouTube iframe player. The info panel (title, author, comments, favourite
 * button, recommended strip) comes from the extracted stream info of the video the player holds.
 */
class YtPlayerActivity : AppCompatActivity() {
    lateinit var binding: FragmentsPlayerBinding
    lateinit var myGlobal: Global
    lateinit var myHelper: Helper
    var currentInfo: StreamInfo? = null
    var curFeedBean: FeedBean? = null
    var curVideoId = ""
    var myFavService: Historyservice? = null
    var myGuessService: Historyservice? = null
    var historySrv: Historyservice? = null
    var mRecomStream: RelatedStreamInfo? = null
    var recomStreamVideos: ArrayList<FeedBean>? = null
    var canPlayerRestart = false
    var canPlayerStartPlaying = false
    lateinit var playerUiContainer: View
    lateinit var fullscreenViewContainer: ViewGroup
    lateinit var playNextVideoButton: View
    var youTubePlayer: YouTubePlayer? = null
    var curTimePos = 0f
    var videoDuration = 0f
    private lateinit var youTubePlayerView: YouTubePlayerView
    private var relatedVideos: ArrayList<FeedBean>? = null
    private var indexInRelated = 0
    private var hasSave = false
    // The video whose stream info was last requested.
    private var shownId = ""
    private var currentWorker: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentsPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        myGlobal = Global.instance()
        myHelper = Helper(applicationContext)
        myFavService = Historyservice(this, Common.localFavorite)
        myGuessService = Historyservice(this, Common.localGuessLike)
        historySrv = Historyservice(this, Common.localHistory)
        playerUiContainer = findViewById(R.id.player_ui_container)
        fullscreenViewContainer = binding.fullScreenViewContainer
        playNextVideoButton = findViewById(R.id.next_video_button)

        // A start time rides on the URL, e.g. "...watch?v=abc&t=90" or "...&t=90s" starts abc at
        // 90 seconds.
        var url = intent.getStringExtra("url") ?: ""
        if (url.contains("&t=")) {
            val parts = url.split("&t=")
            url = parts[0]
            curTimePos = parts[1].takeWhile { it.isDigit() }.toFloatOrNull() ?: 0f
        }
        curVideoId = url.substringAfter("=")
        @Suppress("UNCHECKED_CAST")
        relatedVideos = intent.getSerializableExtra("relatedList") as ArrayList<FeedBean>?
        indexInRelated = intent.getIntExtra("position", 0)

        findViewById<View>(R.id.tv_zan).setOnClickListener(YtMarketClickListener(this, 1))
        binding.tvAddTo.setOnClickListener {
            if (curFeedBean == null) return@setOnClickListener
            if (hasSave) {
                AlertDialog.Builder(this)
                    .setTitle("Warning")
                    .setMessage(getString(R.string.text_cancelfavorite))
                    .setPositiveButton("Yes", UnAddDialogClickListener(this))
                    .setNegativeButton(getString(R.string.text_no), null)
                    .show()
            } else {
                myFavService!!.saveItemToJson(curFeedBean!!, 0L, null).subscribe { flag -> favButtonStatus(flag == 0) }
            }
        }

        youTubePlayerView = findViewById(R.id.youtube_player_view)
        // The view follows the screen's lifecycle and releases the player when it is destroyed.
        lifecycle.addObserver(youTubePlayerView)
        youTubePlayerView.addFullscreenListener(YtPlayerFullscreenListener(this))
        youTubePlayerView.initialize(
            YtPlayerYouTubeListener(this),
            IFramePlayerOptions.Builder().controls(1).fullscreen(1).build()
        )
        loadServices("DisplayStreamInfo")
    }

    /**
     * "DisplayStreamInfo" (re)loads the panel for curVideoId; after a pick from the recommended
     * strip (canPlayerRestart) the player is handed that video first.
     */
    fun loadServices(forWhat: String) {
        if (canPlayerRestart && youTubePlayer != null) {
            canPlayerRestart = false
            curTimePos = 0f
            youTubePlayer!!.loadOrCueVideo(lifecycle, curVideoId, 0f)
            if (canPlayerStartPlaying) {
                onVideoStarted()
            }
        }
        if (forWhat == "DisplayStreamInfo") {
            shownId = curVideoId
            val bean = FeedBean()
            bean.id = curVideoId
            if (curFeedBean != bean) {
                // A new video: its bean comes from the lists the screen holds, and its
                // recommended strip is built afresh.
                curFeedBean = relatedVideos?.find { it == bean } ?: recomStreamVideos?.find { it == bean } ?: bean
                mRecomStream = null
                binding.tvVideoName.text = curFeedBean!!.title
            }
            binding.lottieAnimation.visibility = View.VISIBLE
            currentWorker?.dispose()
            currentWorker = ExtractorHelper.getStreamInfo(0, "https://www.youtube.com/watch?v=$curVideoId", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer(DisplayInfoCallback(this)), Consumer(DisplayInfoErrorCallback(this)))
        }
    }

    /** The player was handed videoId; the panel follows when it shows another video. */
    fun onVideoLoaded(videoId: String) {
        if (videoId != shownId) {
            loadServices("DisplayStreamInfo")
        }
    }

    fun onVideoStarted() {
        canPlayerStartPlaying = false
        myGlobal.isPlaying = true
    }

    /**
     * Moves to the next video of the list the screen was opened with (from the last one back to
     * the first); without one, to the first recommended video. curVideoId is left on the result.
     */
    fun getNextID(): String {
        val related = relatedVideos
        val recom = recomStreamVideos
        if (!related.isNullOrEmpty()) {
            indexInRelated = if (indexInRelated < related.size - 1) indexInRelated + 1 else 0
            curVideoId = related[indexInRelated].id.split("&t=")[0]
        } else if (!recom.isNullOrEmpty()) {
            curVideoId = recom[0].id
        }
        return curVideoId
    }

    fun favButtonStatus(saved: Boolean) {
        hasSave = saved
        binding.tvAddTo.text = getString(if (saved) R.string.text_cancel else R.string.text_AddTo)
    }

    override fun onPause() {
        super.onPause()
        myGlobal.isPlaying = false
    }

    override fun onDestroy() {
        super.onDestroy()
        currentWorker?.dispose()
    }
}
