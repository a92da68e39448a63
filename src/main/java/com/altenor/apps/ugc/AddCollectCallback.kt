/*
 * Shows a toast for the outcome of a favourite request and sets the activity's favourite button to
 * match.
 */
package com.altenor.apps.ugc

import android.widget.Toast
import com.altenor.chinesevideo.R

class AddCollectCallback(private val activity: UgcActivity) : Function1<Int?, Unit> {
    override fun invoke(flag: Int?) {
        // Only 0 counts as success; null or any other value shows the cancelled toast and turns
        // the button off.
        if (flag == 0)
            Toast.makeText(activity, activity.getString(R.string.text_favsuccess),
                Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(activity, activity.getString(R.string.text_favcancelled),
                Toast.LENGTH_SHORT).show()

        activity.favButtonStatus(flag == 0)
    }
}
