/*
 * Moves the player's fullscreen view into a separate container and back out, and sets the screen
 * orientation to match.
 */
package com.altenor.apps.playerYT

import android.content.pm.ActivityInfo
import android.view.View

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

class YtPlayerFullscreenListener(private val activity: YtPlayerActivity) : FullscreenListener {
    override fun onEnterFullscreen(
        fullscreenView: View,
        callback: () -> Unit,
    ) {
        activity.playerUiContainer.visibility = View.GONE
        activity.fullscreenViewContainer.visibility = View.VISIBLE
        activity.fullscreenViewContainer.addView(fullscreenView)

        // Any request other than fixed LANDSCAPE is replaced by SENSOR_LANDSCAPE, which allows
        // either landscape side.
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onExitFullscreen() {
        activity.playerUiContainer.visibility = View.VISIBLE
        activity.fullscreenViewContainer.visibility = View.GONE

        // Emptying the container readies it for the next enter, which adds the view again.
        activity.fullscreenViewContainer.removeAllViews()
        // Skipped when rotation is already SENSOR; otherwise the two requests run back to back and
        // SENSOR is the one left in force.
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }
}
