/*
 * Plays one online video at a time in an ExoPlayer and fills the page around it with author,
 * favorite, related and recommended items. onCreate binds views and listeners, builds the player
 * and calls loadStreamInfo. loadStreamInfo reads the URL and related list from the intent, fetches
 * stream info on an io thread, and hands the result to LoadStreamInfoSuccess and then initRecom on
 * the main thread. The activity's intent is shared state: onPause and playNext write POSITION,
 * VIDEO_PLAYER_PAUSE and position into it, and dealWithIntents reads them back in onResume and
 * onNewIntent. A video picked on another page, a related row, a recommended item or playNext each
 * end in loadStreamInfo with a new id.
 */
package com.altenor.apps.ugc

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.ironsource.mediationsdk.IronSource
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.components.extroctor.RelatedStreamInfo
import com.altenor.apps.exoplayer.BasePlayerActivity
import com.altenor.apps.exoplayer.MyExoPlayer
import com.altenor.apps.exoplayer.listener.MyPlayerControlViewEvent
import com.altenor.apps.exoplayer.listener.MyPlayerEventListener
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.StatisticsNoShow
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.CommonUtils
import com.altenor.apps.xuefeng.Config
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Helper
import com.altenor.apps.xuefeng.Historyservice
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.chinesevideo.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date

import kotlin.jvm.internal.Ref

import org.schabi.newpipe.extractor.stream.StreamInfoItem

class UgcActivity : BasePlayerActivity(),RelatedItemClickListener {

    lateinit var emptyView: View
    lateinit var retryView: View
    lateinit var statePanel: View
    lateinit var lottieAnimationView: LottieAnimationView
    /**
     * Whether the current video is shown as saved; only favButtonStatus sets it.
     */
    var hasSave = false
    /**
     * Id chosen by playNext for the next related video; loadStreamInfo resets it to "" on every
     * load.
     */
    var mNextId: String? = null
    var mRecomStream: RelatedStreamInfo? = null
    /**
     * FeedBeans built by initRecom; each load replaces the list with a new one.
     */
    var recomStreamVideos: ArrayList<FeedBean>? = null
    /**
     * Index in relatedVideos of the item playing. It is read from the "position" extra and moved
     * forward or wrapped to 0 by playNext.
     */
    var indexInRelated = 0
    /**
     * Replaced from the RELATED_LIST extra on every loadStreamInfo; null when the intent has no
     * list of that type.
     */
    var relatedVideos: ArrayList<FeedBean>? = null
    var subIndex = -1
    var retryCount = 0
    /**
     * Wall-clock milliseconds of the last pause, also stored through myHelper under "pauseTimeAt";
     * a stored 0 means onResume skips the elapsed-time check.
     */
    var pauseTimeAt:Long? = null
    lateinit var mRelateContainer: RecyclerView
    private lateinit var mRecomContainer: LinearLayout
    lateinit var mVideoName: TextView
    lateinit var mAuthorName: TextView
    lateinit var mAuthorImageView: ImageView
    lateinit var mAddTo : TextView

    private lateinit var mRecomLine: View
    private lateinit var mRecomTitle: View
    lateinit var mRelateLine: View
    private lateinit var mRelateTitle: View
    var myHelper: Helper? = null
    lateinit var spLang: Spinner
    var myHistoryservice: Historyservice? = null
    lateinit var myFavService: Historyservice
    private lateinit var myGuessService: Historyservice

    /**
     * Restores playback from the extras onPause stored. A paused player gets playerWork(false) and
     * a seek, so it stays paused at the old position. Otherwise the controller is shown and
     * playback resumes at POSITION. The player must already exist. "POSITION" is milliseconds,
     * while "position" is the related index; the two keys differ only in case.
     */
    private fun dealWithIntents() {
        val playPosition = intent.getIntExtra("POSITION", 0)
        indexInRelated = intent.getIntExtra("position", 0)
        val videoPlayerPause = intent.getBooleanExtra("VIDEO_PLAYER_PAUSE", false)
        if (videoPlayerPause) {
            playerWork(!videoPlayerPause)
            player!!.seekTo(playPosition.toLong())
        } else {
            mPlayerView!!.useController = true
            mPlayerView!!.showController()
            player!!.playWhenReady = true
            player!!.seekTo(playPosition.toLong())
        }
    }

    /**
     * Shows the saved or unsaved state on mAddTo. Bounds are set by hand because
     * setCompoundDrawables draws with the bounds it is given. Only the saved branch tints the icon
     * red; the unsaved branch sets a new drawable with no filter.
     */
    fun favButtonStatus(position: Boolean){
        if(position){
            hasSave = true
            val drawable = getDrawable(R.mipmap.ic_selection)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mAddTo.setCompoundDrawables(null,drawable,null,null)
            mAddTo.text = getString(R.string.text_cancel)
            val compoundDrawables = mAddTo.compoundDrawables
            // This drawable shadows the one above and walks all four compound slots; only the top
            // slot is set, so only that icon is tinted.
            for (drawable in compoundDrawables) {
                if (drawable != null) {
                    drawable.colorFilter =
                        PorterDuffColorFilter(ContextCompat.getColor(mAddTo.context, R.color.colorRed), PorterDuff.Mode.SRC_IN)
                }
            }
        }else{
            hasSave = false
            val drawable = getDrawable(R.mipmap.ic_add_love)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mAddTo.setCompoundDrawables(null,drawable,null,null)
            mAddTo.text = getString(R.string.text_AddTo)
        }
    }

    /**
     * Opens the author page through a deep link with request code 100, so a video picked there
     * comes back to onActivityResult and is loaded. Does nothing until stream info has loaded.
     * onCreate wires the clicks only when ads are not disabled.
     */
    fun gotoAuthorPage() {
        if (currentInfo == null) {
            return
        }
        val authorIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(
                applicationContext.packageName + "altenor://author"
            )
        )
        if (currentInfo != null) {
            authorIntent.putExtra(
                "mUploaderUrl",
                currentInfo!!.uploaderUrl.replace("=s48", "=s200")
            )
        }
        startActivityForResult(authorIntent,100)
    }

    // Opens an in-app page through its deep link and waits for a picked video.
    private fun openPage(path: String, requestCode: Int) {
        // onActivityResult loads a result only for request codes 100 to 104; other codes are
        // dropped.
        val pageIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(
                applicationContext.packageName + "altenor://" + path
            )
        )
        startActivityForResult(pageIntent, requestCode)
    }

    /**
     * Views and services are set up first, then the player and its listeners, and the first
     * loadStreamInfo comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myHelper = Helper(applicationContext)
        myFavService = Historyservice(this, Common.localFavorite)
        myGuessService = Historyservice(this, Common.localGuessLike)
        myHistoryservice = Historyservice(this, Common.localHistory)
        mImageBtnPlay = findViewById(R.id.image_btn_play)
        mRLPlayerTitle = findViewById(R.id.rl_title)
        val zoomButton = findViewById<ImageView>(R.id.image_btn_zoom)
        // The orientation is chosen from the old fullscreen value, and the flag flips afterwards.
        // onKeyDown leaves fullscreen by clicking playback_binding.imageBtnZoom.
        zoomButton.setOnClickListener {
            requestedOrientation = if (fullscreen) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            fullscreen = !fullscreen
        }
        tvVideoTitle = findViewById(R.id.text_title)
        mPlayerView = findViewById(R.id.player_view)
        playback_binding.shareVideo.setOnClickListener(this)
        mImageBtnPlay.setOnClickListener {
            player?.let { playerWork(!it.playWhenReady) }
        }
        playback_binding.youtubelogo.setOnClickListener(this)
        playback_binding.exoPause.setOnClickListener(this)
        playback_binding.shareVideo.setColorFilter(ContextCompat.getColor(this, R.color.color_white))
        if (myGlobal.hideYTLogo) {
            playback_binding.youtubelogo.visibility = View.GONE
        }
        spLang = findViewById(R.id.spSub)
        statePanel = findViewById(R.id.fl_main_loading)
        lottieAnimationView = findViewById(R.id.lottieAnimation)
        lottieAnimationView.setAnimation(R.raw.loading)
        emptyView = findViewById(R.id.ll_message_panel)
        retryView = findViewById(R.id.error_button_retry)
        val errorMessageView = findViewById<TextView>(R.id.error_message_view)
        // An empty id makes loadStreamInfo fetch the URL already in the current intent again.
        retryView.setOnClickListener { loadStreamInfo("") }

        val mAuthorHeadImg = ImageView(this)
        mRecomContainer = findViewById(R.id.ll_recom_container)
        mRelateContainer = findViewById(R.id.rcv_relate_container)
        mAuthorImageView = findViewById(R.id.civ_author_image)
        mAuthorName = findViewById(R.id.tv_author_name)
        mVideoName = findViewById(R.id.tv_video_name)
        mRecomLine = findViewById(R.id.view_recom_line)
        mRecomTitle = findViewById(R.id.tv_recom_title)
        mRelateLine = findViewById(R.id.view_relate_line)
        mRelateTitle = findViewById(R.id.tv_relate_title)

        val shareVideo = findViewById<View>(R.id.tv_share_app)
        shareVideo.setOnClickListener(ShareClickListener(this))
        mAddTo = findViewById(R.id.tv_add_to)
        mAddTo.setOnClickListener(AddToFavoritesClickListener(this))
        // The author picture and name link to the author page only when ads are enabled.
        if (!ConfigEntity.isDisableAds) {
            mAuthorImageView.setOnClickListener { gotoAuthorPage() }
            mAuthorName.setOnClickListener { gotoAuthorPage() }
            mAuthorName.paintFlags = mAuthorName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        binding.tvComments.setOnClickListener(CommentsClickListener(this))
        // The comments button is hidden when fewer than two histories exist; a null histories list
        // leaves it visible.
        if (myGlobal.histories!=null && myGlobal.histories!!.size < 2) {
            binding.tvComments.visibility = View.GONE
        }
        val zanButton = findViewById<TextView>(R.id.tv_zan)
        zanButton.setOnClickListener(MarketClickListener(this, 0))
        val ad_shouldLoadAds = Helper(this@UgcActivity).shouldLoadAds()
        if (ad_shouldLoadAds) {
            zanButton.visibility = View.VISIBLE
        } else {
            zanButton.visibility = View.GONE
        }
        retryCount = 0
        playback_binding.ivBack.setOnClickListener { onKeyDown(KeyEvent.KEYCODE_BACK, null) }
        binding.tvList1.setOnClickListener(RelatedListClickListener(this))
        binding.tvHistorylist.setOnClickListener(HistoryListClickListener(this))
        binding.tvFavlist.setOnClickListener(NavigationClickListener(this, 0))
        binding.tvList3.setOnClickListener(RecommendClickListener(this))

        // A player with default renderers, track selection and load control; it is released and
        // set to null on the back key.
        player = ExoPlayerFactory.newSimpleInstance(this,DefaultRenderersFactory(this),DefaultTrackSelector(),DefaultLoadControl())
        player?.run {
            // The player is attached and subtitles are routed only when both views were found.
            // Cues from every text output are drawn at the fixed pixel size from subtitlesize.
            if (mPlayerView != null && tvVideoTitle != null) {
                tvVideoTitle!!.text = ""
                mPlayerView!!.setPlayer(this)
                mPlayerView!!.setControllerShowTimeoutMs(3000)
                val textView = mPlayerView!!.subtitleView
                val textSize =
                    resources.getDimension(R.dimen.subtitlesize)
                textView!!.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                addTextOutput { cues -> textView.onCues(cues) }
            }
        }

        animationEnter = AnimationUtils.loadAnimation(this, R.anim.enter_top)
        var subBottom = AnimationUtils.loadAnimation(this, R.anim.exit_bottom)
        player?.run {
            val simplePlayer = this
            mPlayerView?.run {
                // Shows and hides mRLPlayerTitle with the enter and exit animations as the
                // controller appears and disappears.
                this.setControllerVisibilityListener(
                    MyPlayerControlViewEvent(
                        this@UgcActivity.mRLPlayerTitle,animationEnter,subBottom
                    )
                )
                // MyExoPlayer ties the player to its view and play button, and the event listener
                // is given mHandler for its callbacks.
                val exoPlayer = MyExoPlayer(simplePlayer,this,mImageBtnPlay)
                simplePlayer.addListener(
                    MyPlayerEventListener(exoPlayer, this@UgcActivity.mHandler)
                )
            }
        }

        // RxJava's global handler for errors that have nowhere to go, such as a failure after
        // dispose. It covers the whole process: any such error sets extractorFailedCount to 1
        // instead of reaching the thread's uncaught-exception handler.
        val errorHandler = Consumer<Throwable> { throwable ->
            myGlobal.extractorFailedCount = 1
        }
        RxJavaPlugins.setErrorHandler(errorHandler)
        loadStreamInfo("")
        supportActionBar?.hide()
    }


    /**
     * A null or empty videoId reloads the intent's URL; any other id is joined to
     * YOUTUBE_BASE_URL. The earlier worker is disposed first, so a late result from a previous
     * load cannot land on top of this one.
     */
    fun loadStreamInfo(videoId: String?) {
        this.currentInfo = null
        mNextId = ""
        if (currentWorker != null) {
            currentWorker!!.dispose()
        }
        // A missing extra, or one of another type, gives null. The list goes to
        // LoadStreamInfoSuccess inside a mutable holder.
        val relatedList = intent.getSerializableExtra(RELATED_LIST)
        val intentRelatedList = relatedList as? ArrayList<FeedBean>?
        var intentUrl = intent.getStringExtra(URL)
        relatedVideos = intentRelatedList
        val relatedRef = Ref.ObjectRef<ArrayList<FeedBean>>()
        relatedRef.element = intentRelatedList
        if (!videoId.isNullOrEmpty()) {
            intentUrl = "$YOUTUBE_BASE_URL$videoId"
        }
        // A time suffix (seconds) is moved out of the URL into POSITION (milliseconds). For
        // example, "...watch?v=abc&t=90" or "...&t=90s&feature=share" loads "...watch?v=abc"
        // with POSITION 90000.
        if (intentUrl != null && intentUrl.contains("&t=")) {
            val arrs = intentUrl.split("&t=")
            intentUrl = arrs[0]
            intent.putExtra("POSITION", (arrs[1].takeWhile { it.isDigit() }.toIntOrNull() ?: 0) * 1000)
        }
        // The id of the video, as the URL carries it after "=".
        val id = intentUrl?.substringAfter("=") ?: ""
        showLoading(true)
        // The fetch runs on the io scheduler and the result is delivered on the main thread, where
        // views are changed. The disposable stays in currentWorker so the next load or onDestroy
        // can cancel it.
        currentWorker = ExtractorHelper.getStreamInfo(0, intentUrl,true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                    LoadStreamInfoSuccess(this, relatedRef).invoke(result)
                    // Runs after LoadStreamInfoSuccess; it returns with no change while
                    // currentInfo is still null.
                    initRecom()
                }, { error ->
                    showLoading(false)
                    // The message panel shows, then the failure is counted: the first two skip to
                    // the next video, the third hands the video to the YouTube player.
                    emptyView.visibility = View.VISIBLE
                    LoadStreamInfoError(this, id).invoke(error)
                })
    }


    /**
     * Codes 100 to 104 come from the author page and openPage; a cancelled or empty result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100,101,102,103,104 -> {
                if (data == null || resultCode != Activity.RESULT_OK) {
                    return
                }
                // The returned intent becomes the activity's intent, so later reads of URL,
                // RELATED_LIST and position come from it.
                setIntent(data)
                val videoId = intent.getStringExtra("VideoId")
                indexInRelated = intent.getIntExtra("position", 0)
                loadStreamInfo(videoId!!)
            }
            else -> {
            }
        }
    }

    /**
     * Cancels any pending load and clears both lists of views.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentInfo = null
        if (currentWorker != null) {
            currentWorker!!.dispose()
        }
        mRelateContainer.removeAllViews()
        mRecomContainer.removeAllViews()
        if (currentWorker != null) {
            currentWorker!!.dispose()
        }
    }

    /**
     * The first back press in fullscreen only leaves fullscreen. Otherwise history is saved before
     * the player is released, because saveToHistory needs a non-null player. Volume keys go to
     * onKeyUp; every other key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (fullscreen) {
                    playback_binding.imageBtnZoom.performClick()
                    return true
                }
                saveToHistory()
                if (player != null) {
                    player?.stop()
                    player?.release()
                    player = null
                }
                onBackPressed()
                finish()
                return true
            }
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                return onKeyUp(keyCode, event)
            }
        }
        return true
    }

    /**
     * loadStreamInfo runs first, and its "&t=" handling writes POSITION right away, before its
     * fetch starts. dealWithIntents then seeks to that time.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        loadStreamInfo("")
        dealWithIntents()
    }

    /**
     * Stores position, pause state and related index in the intent for dealWithIntents, pauses,
     * and saves history. It then schedules a notification on the shared notifyHandler for 2 × 60 ×
     * 1000 = 120000 ms later. onResume's normal path removes that callback, so the notification
     * appears only if the activity stays paused that long.
     */
    override fun onPause() {
        super.onPause()
        Global.instance().isPlaying = false
        if (player != null) {
            intent.putExtra("POSITION", player!!.currentPosition.toInt())
            intent.putExtra("VIDEO_PLAYER_PAUSE", !player!!.isPlaying)
            intent.putExtra("position", indexInRelated)
            player!!.playWhenReady = false
            saveToHistory()
            val idkey = Common.idkey
            // Earlier callbacks are removed and a new handler replaces the old one, so this code
            // keeps at most one notification pending.
            if (Common.notifyHandler != null) {
                Common.notifyHandler!!.removeCallbacksAndMessages(null)
            }
            Common.notifyHandler = Handler()
            Common.notifyHandler!!.postDelayed({
                val openIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        applicationContext.packageName + "altenor://open?idkey=" + Common.idkey
                    )
                )
                openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                CommonUtils.launchNotification(
                    applicationContext,
                    getString(R.string.app_name),
                    false,
                    openIntent,
                    getString(R.string.open_temp_tunnel),
                    getString(R.string.open_tunnel),
                    Common.idkey
                )
            }, 2 * 60 * 1000L)
        }
        // Stored even when there is no player, so onResume can measure the time since any pause.
        pauseTimeAt = Date().time
        myHelper?.saveLongData("pauseTimeAt",pauseTimeAt!!)
    }


    /**
     * A stored pause time for which Common.wasLoadTimeLessThanNHoursAgo is false is cleared, and
     * the main page opens with CLEAR_TOP instead of playback resuming. Otherwise playback is
     * restored, the pending notification is cancelled and ads are resumed. super.onResume runs on
     * both paths.
     */
    override fun onResume() {
        pauseTimeAt = myHelper?.loadlongData("pauseTimeAt")
        if(pauseTimeAt!= null && pauseTimeAt!!>0) {
            val idkey = Common.idkey
            if (!Common.wasLoadTimeLessThanNHoursAgo(pauseTimeAt!!)) {
                myHelper?.saveLongData("pauseTimeAt",0)
                val openIntent = Intent(Intent.ACTION_VIEW)
                openIntent.data = Uri.parse(applicationContext.packageName + "altenor://main")
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(openIntent)
                super.onResume()
                return
            }
        }
        Global.instance().isPlaying = true
        dealWithIntents()
        if (Common.notifyHandler != null) {
            Common.notifyHandler!!.removeCallbacksAndMessages(null)
        }
        // An empty Global.countryCode takes the path that runs Config.appInit and IronSource.init
        // before resuming IronSource; any other value resumes and loads an interstitial.
        if (Global.countryCode == "") {
            val subIds = ArrayList<String>()
            Config.appInit(this@UgcActivity)
            val videoIds = ArrayList<String>()
            val ironSourceAppKey = ConfigEntity.ironSourceKey
            IronSource.init(this@UgcActivity, ironSourceAppKey) { }
            IronSource.onResume(this@UgcActivity)
        }else{
            IronSource.onResume(this@UgcActivity)
            IronInterstitialUtils.instance.loadIronInterAds()
        }
        super.onResume()
    }

    /**
     * A related row sets the index before loading, so playNext continues from the tapped row.
     */
    override fun onRItemClickListener(position: Int, feedBean: FeedBean) {
        indexInRelated = position
        loadStreamInfo(feedBean.id)
    }

    /**
     * Counts played videos in the default shared preferences under Common.NoOfPlayedVideo.
     * POSITION is reset to 0 so the next video starts at its beginning.
     */
    override fun playNext() {
        val noOfPlayedVideo = Common.NoOfPlayedVideo
        val count = PreferenceManager.getDefaultSharedPreferences(this@UgcActivity).getInt(noOfPlayedVideo, 0)
        val sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(this@UgcActivity).edit()
        sharedPrefsEditor.putInt(noOfPlayedVideo, count + 1)
        sharedPrefsEditor.apply()
        intent.putExtra("POSITION", 0)
        val current = indexInRelated
        val size = relatedVideos?.size
        var videoId: String? = ""
        // With five related items, indexes 0 to 3 step forward to 1 to 4, and index 4 or later
        // wraps back to 0. An empty or null list leaves videoId as "", so loadStreamInfo reloads
        // the URL already in the intent.
        if(!(relatedVideos.isNullOrEmpty() || size == 0)){
            if (current < size!! - 1) {
                indexInRelated++
                val info: FeedBean = relatedVideos!![indexInRelated]
                mNextId = info.id
            } else {
                indexInRelated = 0
                val infoItem: FeedBean = relatedVideos!![0]
                mNextId = infoItem.id
            }
            videoId = mNextId
        }

        loadStreamInfo(videoId!!)
    }

    /**
     * Runs only when the history service, player and current info all exist. Position is turned
     * into whole seconds; past 120 s the id is also stored as lastPlayedVideoId. For a 600 s video
     * paused at 45 s, 45 passes both checks and 42 is saved. At 500 s it is past 600 − 120 = 480,
     * so it becomes 0.
     */
    fun saveToHistory() {
        if (myHistoryservice != null && player != null && currentInfo != null) {
            var duration = (player!!.currentPosition * 0.001).toLong()
            if (duration > 2 * 60) {
                if(currentInfo!= null){
                    myHelper?.saveStringData("lastPlayedVideoId",currentInfo!!.id) // saving the currently played video id
                }
            }
            // short plays and plays close to the end are stored from the start
            duration =
                if (duration < 30 || duration > player!!.duration * 0.001 - 2 * 60) 0 else duration
            // Without a curBean nothing is saved. statisticsNoShow is cleared on the bean before
            // it is written.
            val feedBean = curBean ?: return
            feedBean.statisticsNoShow = null

            myHistoryservice!!.saveItemToJson(feedBean, duration - 3, null).subscribe { _ -> }
        }
    }

    /**
     * Fills the recommended strip and recomStreamVideos from the loaded video's related items and
     * saves them as guesses: all of them while there are none yet, else the first. A tap plays
     * the item with the strip's videos as the related list.
     */
    fun initRecom() {
        // Returns before touching the views when no stream info is loaded.
        mRecomStream = RelatedStreamInfo.getInfo(currentInfo ?: return)
        mRecomContainer.removeAllViews()
        // Only stream items are kept; when there are none, the container, title and line are all
        // hidden.
        val items = mRecomStream!!.relatedItems.filterIsInstance<StreamInfoItem>()
        val visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        mRecomContainer.visibility = visibility
        mRecomTitle.visibility = visibility
        mRecomLine.visibility = visibility
        val videos = ArrayList<FeedBean>()
        recomStreamVideos = videos
        for ((i, item) in items.withIndex()) {
            val streamVideo = FeedBean()
            // The id is the part after the first "=", as in ".../watch?v=abc" giving "abc".
            streamVideo.id = item.url.split("=")[1]
            streamVideo.title = item.name
            val featureNoShow = StatisticsNoShow()
            featureNoShow.viewCount = item.viewCount.toDouble()
            // Whole minutes through integer division before conversion, so 125 s becomes 2.0.
            featureNoShow.duration = (item.duration / 60).toDouble()
            streamVideo.statisticsNoShow = featureNoShow
            videos.add(streamVideo)
            val curView = LayoutInflater.from(this).inflate(R.layout.item_related_video, mRecomContainer, false)
            curView.findViewById<TextView>(R.id.itemTitleView).text = item.name
            if (item.thumbnails.size > 0) {
                // Only the first thumbnail is used, with its query string cut off.
                Glide.with(this).load(item.thumbnails[0].url.split("?")[0])
                    .into(curView.findViewById<ImageView>(R.id.itemThumbnailView))
            }
            // The tap makes the strip's list the RELATED_LIST extra, so loadStreamInfo takes it as
            // relatedVideos and playNext continues from index i.
            curView.setOnClickListener {
                intent.putExtra(RELATED_LIST, videos)
                indexInRelated = i
                loadStreamInfo(streamVideo.id)
            }
            mRecomContainer.addView(curView)
        }
        // One save, so that the guesses are not written over each other from parallel saves.
        if (videos.isEmpty()) {
            return
        }
        if (myGlobal.guessULikes.isNullOrEmpty()) {
            // With no guesses yet, the first video is saved and the rest go along as an extra
            // list.
            myGuessService.saveItemToJson(videos[0], 0, ArrayList(videos.subList(1, videos.size)))
                .subscribe(Consumer(SaveGuessesCallback))
        } else {
            myGuessService.saveItemToJson(videos[0], 0, null).subscribe(Consumer(SaveGuessCallback))
        }
    }

    /**
     * Showing the loader also hides the message panel. Hiding the loader leaves the panel as it
     * is, so the error path sets it visible afterwards.
     */
    fun showLoading(show: Boolean) {
        if (show) {
            emptyView.visibility = View.GONE
            lottieAnimationView.visibility = View.VISIBLE
            lottieAnimationView.playAnimation()
        } else {
            lottieAnimationView.cancelAnimation()
            lottieAnimationView.visibility = View.GONE
        }
    }

    /**
     * Intent extra keys, and the base URL that loadStreamInfo joins to a video id.
     */
    companion object {
        private const val URL = "url"
        private const val RELATED_LIST = "relatedList"
        private const val YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v="
    }
}
