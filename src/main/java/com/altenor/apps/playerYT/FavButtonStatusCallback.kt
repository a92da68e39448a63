/*
 * Passes true to favButtonStatus when the looked-up bean has a non-empty title, false otherwise.
 */
package com.altenor.apps.playerYT

import com.altenor.apps.model.FeedBean

class FavButtonStatusCallback(private val activity: YtPlayerActivity) : (FeedBean) -> Unit {
    override fun invoke(feedBean: FeedBean) {
        activity.favButtonStatus(feedBean.title.isNullOrEmpty().not())
    }
}
