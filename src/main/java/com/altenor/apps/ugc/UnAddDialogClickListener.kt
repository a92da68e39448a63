package com.altenor.apps.ugc

import android.content.DialogInterface
import com.altenor.apps.collect.CollectFragmentExternalSyntheticLambda2
import io.reactivex.internal.observers.LambdaObserver

class UnAddDialogClickListener(
    private val activity: UgcActivity
) : DialogInterface.OnClickListener {
    /**
     * The removal runs whichever button was pressed, since which is never checked. currentInfo
     * must be non-null.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.myFavService!!.removeItem(activity.currentInfo!!.id).subscribe(
            LambdaObserver(CollectFragmentExternalSyntheticLambda2(1, UnAddDialogRemoveCallback(activity)))
        )
    }
}
