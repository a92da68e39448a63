/*
 * Opens the video-list screen on the viewing history in activity.myGlobal, or shows an empty-list
 * alert when the history is null or empty. Before launching, it cuts the shared history down to
 * its first 50 entries. That trim replaces myGlobal.histories, so it lasts beyond this click. The
 * result returns under request code 102.
 */
package com.altenor.apps.ugc

import android.content.Intent
import android.net.Uri
import android.view.View

import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import com.altenor.chinesevideo.R

import java.util.ArrayList

class HistoryListClickListener(
    @JvmField val activity: UgcActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val histories: ArrayList<FeedBean>? = activity.myGlobal.histories
        if (histories != null && histories.size != 0) {
            val intent = Intent("android.intent.action.VIEW",
                    Uri.parse(activity.applicationContext.packageName + "altenor://videolist"))
            val list = ArrayList<FeedBean>()
            // Keep only the 50 most recent entries
            if (activity.myGlobal.histories!!.size > 50) {
                // Copying into a new list detaches the result from the subList view of the old
                // one.
                list.addAll(activity.myGlobal.histories!!.subList(0, 50))
                activity.myGlobal.histories = list
            }
            intent.putExtra("relatedList", activity.myGlobal.histories)
            intent.putExtra("PageTitle", activity.getString(R.string.text_history))
            activity.startActivityForResult(intent, 102)
        } else {
            Common.showOkAlert(activity, R.string.text_listisempty)
        }
    }
}
