/*
 * A dialog button handler that removes the current video from favourites by id and passes the
 * result to UnAddDialogRemoveCallback through FavChangeConsumer.
 */
package com.altenor.apps.ugc

import android.content.DialogInterface

class UnAddDialogClickListener(
    private val activity: UgcActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.myFavService!!.removeItem(activity.currentInfo!!.id).subscribe(
            FavChangeConsumer(1, UnAddDialogRemoveCallback(activity) as Function1<Any?, *>)
        )
    }
}
