/*
 * Dialog click handler that removes the activity's current feed item from favorites, then sets the
 * favorite button from the removal result.
 */
package com.altenor.apps.playerYT

import android.content.DialogInterface

class UnAddDialogClickListener(private val activity: YtPlayerActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.myFavService!!
                .removeItem(activity.curFeedBean!!.id)
                .subscribe { removed -> activity.favButtonStatus(!removed) }
    }

}
