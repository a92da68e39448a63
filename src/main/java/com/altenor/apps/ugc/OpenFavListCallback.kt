/*
 * Receives the favourites history result and either opens the video list with it or shows an alert
 * that the list is empty.
 */
package com.altenor.apps.ugc

import android.content.Intent
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.utils.Common
import com.altenor.chinesevideo.R
import kotlin.jvm.internal.Ref

class OpenFavListCallback(
    private val itemsRef: Ref.ObjectRef<ArrayList<FeedBean>>,
    private val activity: UgcActivity,
    private val intentRef: Ref.ObjectRef<Intent>
) : Function1<Any?, Unit> {

    override fun invoke(feed: Any?) {
        val results = feed as YoutubeFeed
        // A null items list throws at this cast before any branch runs.
        itemsRef.element = results.items as ArrayList<FeedBean>
        // For an empty list, takeIf yields null, so ?: falls through to the empty-list alert.
        itemsRef.element?.takeIf { it.isNotEmpty() }?.also {
            intentRef.element!!.putExtra("relatedList", itemsRef.element)
            intentRef.element!!.putExtra(
                "PageTitle",
                activity.getString(R.string.text_savedlist)
            )
            // The activity's onActivityResult receives request code 103 for this launch.
            activity.startActivityForResult(
                intentRef.element, 103
            )
        } ?: with(activity) {
            Common.showOkAlert(
                this,
                R.string.text_favIsEmpty
            )
        }
    }
}
