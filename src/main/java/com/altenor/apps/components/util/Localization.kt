package com.altenor.apps.components.util

import android.content.Context
import java.util.Locale

/**
 * Counts and durations as the video cells show them.
 */
object Localization {

    /**
     * 999 stays as it is, 1500 gives "1.5K", 2300000 gives "2.3M", 4100000000 gives "4.1B".
     */
    fun shortCount(context: Context, count: Long): String = when {
        count < 1_000 -> count.toString()
        count < 1_000_000 -> "%.1fK".format(Locale.US, count / 1_000.0)
        count < 1_000_000_000 -> "%.1fM".format(Locale.US, count / 1_000_000.0)
        else -> "%.1fB".format(Locale.US, count / 1_000_000_000.0)
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from an hour on; 185 gives "3:05".
     */
    fun getDurationString(duration: Long): String {
        val seconds = duration % 60
        val minutes = duration / 60 % 60
        val hours = duration / 3600
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
    }
}
