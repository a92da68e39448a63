/*
 * Applies a loaded StreamInfo to UgcActivity: it prepares and seeks the player, fills the uploader
 * and title views, looks up favourite status, builds the bean for favourites and history, starts
 * playback, installs the related-videos grid and rebuilds the subtitle spinner. The related list
 * comes in a shared Ref whose element is read only when invoke runs. The order of steps matters:
 * the current video is taken from the activity's existing relatedVideos by indexInRelated before
 * that list is replaced by the Ref's list.
 */
package com.altenor.apps.ugc

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.SpinnerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.SubBean
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.SubtitlesStream

class LoadStreamInfoSuccess(
    private val activity: UgcActivity,
    private val relatedList: Ref.ObjectRef<ArrayList<FeedBean>>
) : Lambda<Unit>(1), Function1<StreamInfo, Unit> {
    /**
     * Always true, so playerWork is asked to start playback on every successful load.
     */
    private val playNow = true
    override fun invoke(info: StreamInfo) {
        activity.showLoading(false)
        activity.currentInfo = info
        // sourceOf can give null; the player is then left unprepared while the views below are
        // still filled.
        activity.mediaSource = activity.sourceOf(info)
        if (activity.mediaSource != null) {
            activity.player!!.prepare(activity.mediaSource!!, true, true)
            // Preparing resets the position, so a start time from the URL or a history item
            // (POSITION, in milliseconds) is sought afterwards.
            activity.player!!.seekTo(activity.intent.getIntExtra("POSITION", 0).toLong())
        }
        if (activity.currentInfo != null) {
            // Only the first avatar is used; an =s48 segment in its URL becomes =s160, and a URL
            // without that segment loads unchanged.
            if (activity.currentInfo!!.uploaderAvatars.size > 0) {
                Glide.with(activity).load(
                    activity.currentInfo!!.uploaderAvatars[0].url.replace("=s48", "=s160")
                ).into(activity.mAuthorImageView)
            }
            activity.mAuthorName.text = activity.currentInfo!!.uploaderName
            activity.mVideoName.text = activity.currentInfo!!.name
            activity.tvVideoTitle?.text = activity.currentInfo!!.name

            //Log event
            Common.logEvent(
                "PlayedVideos",
                "Video",
                activity.currentInfo!!.id + "_" + activity.currentInfo!!.name
            )
            Log.d("VideoId", activity.currentInfo!!.id)
            // The favourite lookup's result goes to InitContentCallback through FavStatusConsumer.
            activity.myFavService!!.getItem(activity.currentInfo!!.id)
                .subscribe(FavStatusConsumer(0, InitContentCallback(activity)))
            var currentVideo: FeedBean? = null
            if (activity.relatedVideos != null) {
                // indexInRelated must be a valid index into the previous list, or this throws;
                // relatedList is not installed yet.
                currentVideo = activity.relatedVideos!![activity.indexInRelated]
            }
            // The bean that favourites and history store: this video, titled and counted as its
            // related-list entry when there is one.
            val bean = FeedBean()
            bean.id = activity.currentInfo!!.id
            bean.title = currentVideo?.title ?: activity.currentInfo!!.name
            bean.statisticsNoShow = currentVideo?.statisticsNoShow
            activity.curBean = bean
            if (currentVideo != null) {
                if (currentVideo.title != null) {
                    activity.binding.tvVideoName.text = currentVideo.title
                } else {
                    activity.binding.tvVideoName.text = activity.currentInfo!!.name
                }
                // Counts of 2 or less show the generic label; a count of 3 shows "3", and toInt
                // drops any fraction.
                if (currentVideo.statisticsNoShow != null && currentVideo.statisticsNoShow!!.commentCount > 2) {
                    activity.binding.tvComments.text =
                        currentVideo.statisticsNoShow!!.commentCount.toInt().toString()
                } else {
                    activity.binding.tvComments.text = activity.getString(R.string.comments)
                }
            }
        }
        activity.playerWork(playNow)
        // Read at call time, so the caller can fill the Ref after creating this callback.
        val relatedList: ArrayList<FeedBean>? = this@LoadStreamInfoSuccess.relatedList.element
        if (Global.instance().openAppFromNotify) {
            //设置跳转参数为空
            Global.instance().notifyBean = null
            val llAds = activity.findViewById<LinearLayout>(R.id.llAds)
        }
        if (relatedList != null) {
            // This replaces the list only after the current video was read from the old one, so
            // indexInRelated refers to the old list there and to this list in the adapter and
            // scroll below.
            activity.relatedVideos = relatedList
            activity.mRelateLine.visibility = View.VISIBLE
            activity.mRelateContainer.visibility = View.VISIBLE
            val layoutManager: RecyclerView.LayoutManager =
                GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
            activity.mRelateContainer.setLayoutManager(layoutManager)
            val adapter = RelatedListAdapter(
                activity,
                activity.relatedVideos as ArrayList<FeedBean?>,
                activity
            )
            activity.mRelateContainer.setAdapter(adapter)
            activity.mRelateContainer.scrollToPosition(activity.indexInRelated)
        }

        //Lang handling
        if (activity.currentInfo != null) {
            // A fresh list on every load; entry 0 is the no-subtitle option, so stream subtitle i
            // sits at position i + 1.
            activity.langList = ArrayList<SubBean>()
            activity.subIndex = -1
            val bean = SubBean()
            bean.langValue = "nosub"
            bean.langName = activity.getString(R.string.option_nosubtitle)
            activity.langList.add(bean)
            // Handler() binds to the calling thread's looper, and the runnable runs about 2000 ms
            // later whether or not subtitles exist.
            Handler().postDelayed(LocalNotifyRunnable(activity, 0), 2000)
            for (i in activity.currentInfo!!.subtitles.indices) {
                val subtitlesStream = activity.currentInfo!!.subtitles[i] as SubtitlesStream
                val subBean = SubBean()
                subBean.langName = subtitlesStream.displayLanguageName
                subBean.langValue = subtitlesStream.locale.language
                // A match with the global language sets the spinner index, shifted by the
                // no-subtitle entry: with subtitles en, zh and lang zh, subIndex becomes 2; if
                // several match, the last one wins.
                if (subBean.langValue == activity.myGlobal.lang) {
                    activity.subIndex = i + 1
                }
                activity.langList.add(subBean)
            }
            // Only the no-subtitle entry means the stream has no subtitles, so the share view
            // takes the spinner's place.
            if (activity.langList.size == 1) {
                activity.spLang.visibility = View.GONE
                activity.binding.tvShareApp.visibility = View.VISIBLE
            } else {
                activity.spLang.visibility = View.VISIBLE
                activity.binding.tvShareApp.visibility = View.GONE
                val lang: SpinnerAdapter = ArrayAdapter(
                    activity, R.layout.optionitem, activity.langList
                )
                activity.spLang!!.adapter = lang
                // The listener is set before the selection, so the initial choice can reach
                // SubtitleMenuItemSelectedListener.
                activity.spLang!!.onItemSelectedListener = SubtitleMenuItemSelectedListener(activity)
                // With no match (-1) the spinner stays on "nosub", as an unset selection shows.
                activity.spLang!!.setSelection(if (activity.subIndex < 0) 0 else activity.subIndex)
            }
        }
    }
}
