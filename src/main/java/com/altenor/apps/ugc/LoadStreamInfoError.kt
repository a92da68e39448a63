/*
 * On a failed stream load, retries through playNext while retryCount is under 2 and counts each
 * extractor failure, then hands the id to NavigationHelper and finishes the activity.
 */
package com.altenor.apps.ugc

import com.altenor.apps.utils.NavigationHelper
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class LoadStreamInfoError(
    private val activity: UgcActivity,
    private val id: String
) : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        if (activity.retryCount < 2) {
            activity.retryCount++
            activity.myGlobal.extractorFailedCount++
            activity.playNext()
        } else {
            activity.retryCount = 0
            // relatedVideos must be set by now, or the !! throws.
            NavigationHelper.openYTPlayerWithId(
                activity, id, activity.relatedVideos!!, activity.indexInRelated
            )
            activity.finish()
        }
    }
}
