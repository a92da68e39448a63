package com.altenor.apps.utils

import android.content.DialogInterface
import android.os.Process

class ExitAppClickListener : DialogInterface.OnClickListener {


    override fun onClick(di: DialogInterface?, p1: Int) {
        di?.dismiss()
        Process.killProcess(Process.myPid())
    }
}
