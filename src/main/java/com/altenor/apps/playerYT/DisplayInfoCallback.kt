/*
 * Fills the player screen once stream details arrive. It stops the loading animation, shows the
 * uploader, comment count and title, logs the play and asks the favourites service for the button
 * state. When the guess service exists and no related stream is held yet, it also builds the
 * related-video rows. Each related stream item becomes an inflated row plus a FeedBean in
 * activity.recomStreamVideos, and the row's tag is that bean's index, so a tap reloads the player
 * with its id. The beans then go to the guess service, either the first alone or all in one save.
 */
package com.altenor.apps.playerYT

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.altenor.apps.components.extroctor.RelatedStreamInfo
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.StatisticsNoShow
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R

import io.reactivex.functions.Consumer

import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/**
 * Implements a function of StreamInfo, so it can be passed wherever a (StreamInfo) -> Unit is
 * expected.
 */
internal class DisplayInfoCallback(private val activity: YtPlayerActivity) : (StreamInfo) -> Unit {
    override fun invoke(info: StreamInfo) {
        // display Comments
        activity.binding.lottieAnimation.cancelAnimation()
        activity.binding.lottieAnimation.visibility = View.GONE
        activity.currentInfo = info
        activity.binding.tvAuthorName.text = info.uploaderName

        // The count comes from the feed bean, not from info, and is shown only when above zero;
        // otherwise the text keeps what it held before.
        if (activity.curFeedBean?.statisticsNoShow != null && activity.curFeedBean!!.statisticsNoShow!!.commentCount > 0) {
            val dCount = activity.curFeedBean!!.statisticsNoShow!!.commentCount
            activity.binding.tvComments.text = dCount.toInt().toString()
        }

        // A title already set is kept; only an empty one is filled, and the bean's title is set
        // too, so later saves of curFeedBean carry a name.
        if (activity.binding.tvVideoName.text.isNullOrEmpty()) {
            activity.binding.tvVideoName.text = info.name
            activity.curFeedBean?.title = info.name
        }
        Common.logEvent("PlayedVideos", "YT_Video", "${activity.currentInfo?.id}_${info.name}")

        // The callback turns the looked-up bean into the favourite button state.
        activity.myFavService!!.getItem(activity.curVideoId).subscribe(Consumer(FavButtonStatusCallback(activity)))

        if (activity.currentInfo != null) { // to load Related Videos
            // Runs only while mRecomStream is null, so later calls keep the rows already built
            // instead of fetching and adding them again.
            if (activity.myGuessService != null && activity.mRecomStream == null) {
                activity.mRecomStream = RelatedStreamInfo.getInfo(activity.currentInfo!!)
                activity.binding.llRecomContainer.removeAllViews()
                // A missing or empty related list hides the section and returns, which also skips
                // the guess saves.
                if (activity.mRecomStream == null || activity.mRecomStream!!.relatedItems == null
                        || activity.mRecomStream!!.relatedItems.size == 0
                ) {
                    activity.binding.llRecomContainer.visibility = View.GONE
                    activity.binding.tvRecomTitle.visibility = View.GONE
                    activity.binding.tvRecomTitle.visibility = View.GONE
                    return
                } else {
                    activity.binding.llRecomContainer.visibility = View.VISIBLE
                    activity.binding.tvRecomTitle.visibility = View.VISIBLE
                    activity.binding.tvRecomTitle.visibility = View.VISIBLE
                }

                activity.recomStreamVideos = ArrayList()
                // Read before any save: with no guesses stored, every related item is saved after the loop.
                val noGuesses = Global.instance().guessULikes == null || Global.instance().guessULikes!!.size == 0
                // i counts only the StreamInfoItem rows actually added, so it always equals the
                // index in recomStreamVideos of the bean that the row's tag points to.
                var i = 0
                for (item in activity.mRecomStream!!.relatedItems) {
                    val curView = LayoutInflater.from(activity).inflate(R.layout.list_playlist_item_new, null)
                    val imageView: ImageView = curView.findViewById(R.id.itemThumbnailView)
                    val textView: TextView = curView.findViewById(R.id.itemTitleView)
                    if (item.thumbnails.size > 0) {
                        // Drops the query string, e.g. "a.jpg?w=1" becomes "a.jpg".
                        val imageURL = item.thumbnails[0].url.split("?")[0]
                        Glide.with(activity).load(imageURL).into(imageView)
                    }

                    val streamVideo = FeedBean()
                    if (item is StreamInfoItem) {
                        // For a url ending in "?v=abc", part 1 is "abc".
                        val urlParts = item.url.split("=")

                        streamVideo.id = urlParts[1]
                        streamVideo.title = item.name
                        val featureNoShow = StatisticsNoShow()
                        featureNoShow.viewCount = item.viewCount.toDouble()
                        // Integer division keeps whole minutes: a duration of 125 gives 2.0.
                        featureNoShow.duration = (item.duration / 60).toDouble()
                        streamVideo.statisticsNoShow = featureNoShow
                        activity.recomStreamVideos!!.add(streamVideo)

                        textView.text = item.name
                        curView.tag = i
                        // The index is read from the tag at click time to pick the bean, and the
                        // services then reload with its id.
                        curView.setOnClickListener { view: View ->
                            var mIndex = view.tag as Int
                            val mFeedBean: FeedBean = activity.recomStreamVideos!![mIndex]
                            activity.curVideoId = mFeedBean.id
                            activity.canPlayerRestart = true
                            activity.canPlayerStartPlaying = true
                            activity.loadServices("DisplayStreamInfo")
                        }

                        activity.binding.llRecomContainer.addView(curView)
                        // With saved guesses, only the first related item is saved.
                        if (!noGuesses) {
                            if (i == 0) {
                                activity.myGuessService!!.saveItemToJson(streamVideo, 0, null).subscribe(
                                    Consumer(
                                        RecomFirstIntCallback
                                    )
                                )
                            }
                        }
                        i++
                    }
                }
                // With no saved guesses yet, every related item in one save, so that the guesses are
                // not written over each other from parallel saves.
                val videos = activity.recomStreamVideos!!
                if (noGuesses && videos.size > 0) {
                    // With five related videos, the first goes as the item and the other four as
                    // the list; the sublist is copied so the list passed on is not a view of
                    // recomStreamVideos.
                    activity.myGuessService!!.saveItemToJson(videos[0], 0, ArrayList(videos.subList(1, videos.size)))
                        .subscribe(Consumer(RecomIntCallback))
                }
            }
        }
    }
}
