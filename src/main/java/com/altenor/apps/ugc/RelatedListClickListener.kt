/*
 * Opens the video-list screen on activity.recomStreamVideos, titled as related videos, with
 * request code 101. A null or empty list shows the empty-list alert instead.
 */
package com.altenor.apps.ugc

import android.content.Intent
import android.net.Uri
import android.view.View

import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import com.altenor.chinesevideo.R

import java.util.ArrayList

class RelatedListClickListener(
    @JvmField val activity: UgcActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val recomStreamVideos: ArrayList<FeedBean>? = activity.recomStreamVideos
        val emptyMessage = R.string.text_listisempty
        if (recomStreamVideos != null) {
            if (recomStreamVideos.size != 0) {
                if (activity.recomStreamVideos.isNullOrEmpty()) {
                    Common.showOkAlert(activity, emptyMessage)
                }
                val intent = Intent("android.intent.action.VIEW",
                        Uri.parse(activity.applicationContext.packageName + "altenor://videolist"))
                intent.putExtra("relatedList", activity.recomStreamVideos)
                intent.putExtra("PageTitle", activity.getString(R.string.text_relatedvideo))
                // Request code 101 tells this result apart from the history screen's 102.
                activity.startActivityForResult(intent, 101)
                // Returning here leaves the alert below for only the null and empty cases.
                return
            }
        }
        Common.showOkAlert(activity, emptyMessage)
    }
}
