/*
 * Counts a failed stream extraction on myGlobal and hides the comment count.
 */
package com.altenor.apps.playerYT

import android.view.View

class DisplayInfoErrorCallback(private val activity: YtPlayerActivity) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        activity.myGlobal.extractorFailedCount++
        activity.binding.tvComments.visibility = View.GONE
    }
}
