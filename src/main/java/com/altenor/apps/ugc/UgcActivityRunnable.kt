package com.altenor.apps.ugc

import com.altenor.apps.xuefeng.LocalNotify
import com.smaato.sdk.richmedia.widget.RichMediaWebView
import com.unity3d.mediation.`n0$$ExternalSyntheticLambda1`
import com.unity3d.mediation.anrmonitor.AnrMonitor

/**
 * Dispatches on classId: 0 casts target to UgcActivity, 1 to RichMediaWebView, any other value to
 * AnrMonitor. A target of the wrong type throws ClassCastException.
 */
class UgcActivityRunnable(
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

            1 -> (target as RichMediaWebView).destroy()

            else ->
                with(target as AnrMonitor) {
                    // Act on the monitor's current state
                    when (c.a_5.get().ordinal) {
                        0 -> {
                            h.set(false)
                            b()
                        }

                        1 -> {
                            h.set(false)
                            a()
                        }

                        2 -> {
                            val timeout = j.get() + a_5.d - System.currentTimeMillis()
                            // Clamps to zero when the moment is already past. For example, 1000 +
                            // 500 - 1700 gives -200, so the task is posted with no delay.
                            val delay = if (timeout < 0L) 0L else timeout
                            e?.postDelayed(`n0$$ExternalSyntheticLambda1`(this, 3), delay)
                        }
                    }
                }
        }
    }
}
