/*
 * Opens a recommended video list from the global guess list. If that list is empty, it is first
 * seeded from the activity's recommended stream, and it is capped at 50 items before launch.
 */
package com.altenor.apps.ugc

import android.content.Intent
import android.net.Uri
import android.view.View
import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import com.altenor.chinesevideo.R

class RecommendClickListener(private val activity: UgcActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Null or empty falls back to recomStreamVideos, which may also be empty and lead to the
        // alert.
        if (activity.myGlobal.guessULikes.isNullOrEmpty()) {
            activity.myGlobal.guessULikes = activity.recomStreamVideos
        }
        val guessULikes = activity.myGlobal.guessULikes
        if (!guessULikes.isNullOrEmpty()) {
            val luckyItems = ArrayList<FeedBean>()
            // For example, 80 items become a new list of the first 50, stored back in the global
            // so later clicks reuse it; 50 or fewer pass unchanged.
            if (activity.myGlobal.guessULikes!!.size > 50) {
                luckyItems.addAll(activity.myGlobal.guessULikes!!.subList(0, 50))
                activity.myGlobal.guessULikes = luckyItems
            }
            val intent =
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("${activity.applicationContext.packageName}altenor://videolist")
                )
            intent.putExtra("PageTitle", activity.getString(R.string.text_recommandList))
            // This reads the global again, so the trimmed list is sent rather than the local
            // guessULikes.
            intent.putExtra("relatedList", activity.myGlobal.guessULikes)
            activity.startActivityForResult(intent, 104)
        } else {
            with(activity) {
                Common.showOkAlert(this, R.string.text_listisempty)
            }
        }
    }
}
