package com.altenor.apps.ugc

import com.altenor.apps.xuefeng.LocalNotify

/**
 * Dispatches on classId: 0 casts target to UgcActivity. A target of the wrong type throws
 * ClassCastException.
 */
class LocalNotifyRunnable(
    private val target: Any,
    private val classId: Int
) : Runnable {

    override fun run() {

        when (classId) {
            0 -> with(target as UgcActivity) {
                if (currentInfo != null) {
                    LocalNotify().sendLocalNotify(this)
                }
            }

        }
    }
}
