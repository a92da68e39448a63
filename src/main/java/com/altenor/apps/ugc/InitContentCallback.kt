/*
 * Sets the favourite button from a looked-up item, treating a non-empty title as saved.
 */
package com.altenor.apps.ugc

import com.altenor.apps.model.FeedBean

class InitContentCallback(private val activity: UgcActivity) : Function1<Any?, Unit> {

    override fun invoke(item: Any?) {
        val fav = item as FeedBean
        activity.favButtonStatus(!fav.title.isNullOrEmpty())
    }
}
