/*
 * Handles a subtitle spinner choice: it stores the chosen SubBean's langValue as the global
 * language, rebuilds the media source from the current StreamInfo and re-prepares the player
 * without resetting position or state.
 */
package com.altenor.apps.ugc

import android.view.View
import android.widget.AdapterView
import com.altenor.apps.xuefeng.Global

class SubtitleMenuItemSelectedListener(private val activity: UgcActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Does nothing until both the stream info and the player exist.
        if (activity.currentInfo == null || activity.player == null) {
            return
        }
        val subBean = activity.langList[position]
        // A null langValue throws here.
        Global.instance().lang = subBean.langValue!!
        activity.mediaSource = activity.sourceOf(activity.currentInfo)
        if (activity.mediaSource != null) {
            activity.player!!.prepare(activity.mediaSource!!, false, false)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
