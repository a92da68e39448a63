/*
 * Handles a navigation click in one of two hosts, chosen by classId. With 0, it fetches the
 * favourites history from the activity's service and passes it to OpenFavListCallback, which opens
 * the video list. Any other id marks the EnterActivity as entering and goes to its main page.
 */
package com.altenor.apps.ugc

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.altenor.apps.framework.EnterActivity
import com.altenor.apps.model.FeedBean
import kotlin.jvm.internal.Ref

class NavigationClickListener(
    private val activity: AppCompatActivity,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> with(activity as UgcActivity) {
                val intent = Ref.ObjectRef<Intent>()
                intent.element = Intent(Intent.ACTION_VIEW, Uri.parse("${applicationContext.packageName}altenor://videolist"))
                val items = Ref.ObjectRef<ArrayList<FeedBean>>()
                items.element = ArrayList()

                // The callback fills items and reads intent through these shared Ref holders when
                // the history result arrives.
                val gotoFavList = OpenFavListCallback(items, this, intent)
                myFavService!!.history
                    .subscribe { result -> gotoFavList.invoke(result) }
            }

            else -> {
                (activity as EnterActivity).entering = true
                activity.gotoMainPage()
            }
        }
    }
}
