/*
 * Forwards any dialog button click to the wrapped AlertClickListener's onOk, whichever button was
 * pressed.
 */
package com.altenor.apps.utils

import android.content.DialogInterface

class AlertOkClickListener(listener: Common.Companion.AlertClickListener) : DialogInterface.OnClickListener {
    val clickListener = listener



    override fun onClick(dialog: DialogInterface?, which: Int) {
        clickListener.onOk()
    }
}
