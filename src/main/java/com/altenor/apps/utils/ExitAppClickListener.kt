/*
 * Dialog button handler that dismisses the dialog, then kills the app's own process immediately.
 */
package com.altenor.apps.utils

import android.content.DialogInterface
import android.os.Process

class ExitAppClickListener : DialogInterface.OnClickListener {


    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        Process.killProcess(Process.myPid())
    }
}
