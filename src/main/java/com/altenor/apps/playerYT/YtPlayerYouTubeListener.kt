/*
 * Drives playback from the YouTube player's events. On ready it loads the current id at the saved
 * position and wires the next button. Each second it records the position. When a video ends it
 * raises a played-video counter in the default preferences, saves the current bean to history and
 * loads the next id. The position that onCurrentSecond keeps is what onReady resumes from, and it
 * is reset to zero once used.
 */
package com.altenor.apps.playerYT

import androidx.preference.PreferenceManager

import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo

import io.reactivex.functions.Consumer

class YtPlayerYouTubeListener(private val activity: YtPlayerActivity) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        activity.youTubePlayer = youTubePlayer
        // Only an id of exactly 11 characters is loaded; any other length loads nothing and leaves
        // the next button without this listener.
        if (activity.curVideoId.length == 11) {
            // loadOrCueVideo starts playback when the lifecycle is resumed and only cues the video
            // otherwise.
            youTubePlayer.loadOrCueVideo(
                activity.getLifecycle(), activity.curVideoId, activity.curTimePos)

            // Reset after use so a later load does not resume the old position.
            activity.curTimePos = 0f
            activity.onVideoLoaded(activity.curVideoId)
            activity.onVideoStarted()

            activity.playNextVideoButton.setOnClickListener {
                val nextID = activity.getNextID()
                activity.curTimePos = 0f
                activity.curVideoId = nextID
                youTubePlayer.loadOrCueVideo(
                    activity.getLifecycle(), activity.curVideoId, 0f)
                activity.onVideoLoaded(activity.curVideoId)
            }
        }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        if (state === PlayerConstants.PlayerState.ENDED) {
            // count the played videos in the default preferences
            val sharedHelper = activity.myHelper
            val key = Common.NoOfPlayedVideo
            var noOfPlayed = 0
            val readContext = sharedHelper.myContext
            if (readContext != null) {
                // A missing key reads as 0, so the first ended video stores 1.
                noOfPlayed = PreferenceManager.getDefaultSharedPreferences(readContext).getInt(key, 0)
            }
            noOfPlayed++
            val writeContext = activity.myHelper.myContext
            if (writeContext != null) {
                val editor = PreferenceManager.getDefaultSharedPreferences(writeContext).edit()
                editor.putInt(key, noOfPlayed)
                // apply writes in the background without blocking the player callback.
                editor.apply()
            }

            if (activity.curFeedBean != null) {
                val featureDB: FeedBean = activity.curFeedBean!!
                // The save result is ignored; with no historySrv nothing is saved.
                activity.historySrv?.saveItemToJson(featureDB, 0, null)?.subscribe(Consumer { })
            }

            youTubePlayer.loadOrCueVideo(activity.getLifecycle(), activity.getNextID(), 0f)

            activity.onVideoLoaded(activity.curVideoId)
        }
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, curTimePos: Float) {
        activity.curTimePos = curTimePos
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, videoDuration: Float) {
        activity.videoDuration = videoDuration
    }

    override fun onPlaybackRateChange(
        youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {
    }
}
