/*
 * Toggles whether the video shown in UgcActivity is a favorite, depending on activity.hasSave. A
 * saved item gets a Yes/No dialog whose Yes button hands removal to UnAddDialogClickListener. An
 * unsaved item is written through myFavService, and the outcome goes to AddCollectCallback wrapped
 * in FavChangeConsumer. Nothing happens while currentInfo is null.
 */
package com.altenor.apps.ugc

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.altenor.apps.utils.DismissClickListener
import com.altenor.chinesevideo.R

class AddToFavoritesClickListener(
    @JvmField val activity: UgcActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (activity.hasSave) {
            // Already saved: ask before removing from favorites
            if (activity.currentInfo != null) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Warning")
                builder.setMessage(activity.getString(R.string.text_cancelfavorite))
                builder.setPositiveButton("Yes", UnAddDialogClickListener(activity))
                builder.setNegativeButton(activity.getString(R.string.text_no), DismissClickListener())
                builder.create().show()
            }
        } else if (activity.currentInfo != null) {
            val curBean = activity.getCurBean()
            // getCurBean can still return null here, and then the click is ignored.
            if (curBean != null) {
                val myFavService = activity.myFavService
                // myFavService is force-unwrapped, so it must be set before this click.
                val observable = myFavService!!.saveItemToJson(curBean, 0L, null)
                val onSaved = AddCollectCallback(activity)
                val consumer = FavChangeConsumer(0, onSaved as Function1<Any?, *>)
                observable.subscribe(consumer)
            }
        }
    }
}
