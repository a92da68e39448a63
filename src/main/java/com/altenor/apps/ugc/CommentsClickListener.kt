/*
 * Opens the comment screen for the current video with an implicit VIEW intent, passing the video's
 * id and name as extras. The click does nothing without currentInfo.
 */
package com.altenor.apps.ugc

import android.content.Intent
import android.net.Uri
import android.view.View

import org.schabi.newpipe.extractor.Info

class CommentsClickListener(
    @JvmField val activity: UgcActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (activity.currentInfo != null) {
            val intent = Intent("android.intent.action.VIEW",
                    Uri.parse(activity.applicationContext.packageName + "altenor://comment"))
            val currentInfo: Info? = activity.currentInfo
            if (currentInfo != null) {
                intent.putExtra("videoId", currentInfo.id)
                intent.putExtra("title", activity.currentInfo?.name)
            }
            activity.startActivity(intent)
        }
    }
}
