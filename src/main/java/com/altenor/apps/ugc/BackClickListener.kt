/*
 * Handles the back button. In fullscreen it only triggers the zoom button to leave fullscreen.
 * Otherwise it records history, stops and releases the player, then goes back and finishes.
 */
package com.altenor.apps.ugc

import android.view.View

import com.google.android.exoplayer2.BasePlayer

class BackClickListener(
    @JvmField val activity: UgcActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (activity.fullscreen) {
            // Leave fullscreen first instead of closing the page
            activity.playback_binding.imageBtnZoom.performClick()
        } else {
            activity.saveToHistory()
            val player: BasePlayer? = activity.player
            if (player != null) {
                player.stop()
                activity.player!!.release()
                // Cleared so code that checks activity.player for null treats the released player
                // as gone.
                activity.player = null
            }
            activity.onBackPressed()
            activity.finish()
        }
    }
}
