package com.altenor.apps.utils

import android.content.DialogInterface

class DismissClickListener : DialogInterface.OnClickListener {


    override fun onClick(di: DialogInterface?, p1: Int) {
        di?.dismiss()
    }
}
