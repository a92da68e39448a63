/*
 * Shows a retrieved token string in an alert dialog hosted by AboutFragment, or forwards RxJava
 * items to a Kotlin function. The dialog message joins Global's invalid URLs, ad source and cap
 * factor, and the token is placed in an EditText used as the dialog's view.
 */
package com.altenor.apps.ugc

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.altenor.apps.about.AboutFragment
import com.altenor.apps.utils.DismissClickListener
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import io.reactivex.functions.Consumer

/**
 * One adapter for two callback interfaces. Each override casts target to the type it needs, so a
 * given target works only through its matching interface.
 */
class TokenDialogCallback(
    private val target: Any
) :
    OnCompleteListener<String>,
    Consumer<Any> {

    /**
     * The target must be a one-argument function; anything else throws ClassCastException here.
     */
    override fun accept(item: Any?) {
        (target as (Any?) -> Unit).invoke(item)
    }

    override fun onComplete(task: Task<String>) {
        val fragment = target as AboutFragment

        // A failed task shows nothing.
        if (task.isSuccessful) {
            val token = task.result as String

            // For example, ad source A and cap 2 give "_A", a newline, then "Cap:2", appended
            // after the invalid URLs text.
            val cap = "_${Global.instance().adSource}\nCap:${Global.instance().capFactor}"
            val value = "${Global.instance().invalidUrls}$cap"
            val ctx = fragment.requireContext()
            val dialog = AlertDialog.Builder(ctx)
            dialog.setTitle(ctx.getString(R.string.text_hint))
                .setMessage(value)
                .setPositiveButton("OK", DismissClickListener())

            val alert = dialog.create()
            val editText = EditText(ctx).apply {
                layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            }

            // The view is set after create but before show, so the field is in place when the
            // dialog appears.
            alert.setView(editText)

            editText.setText(token)
            alert.show()
        }
    }
}
