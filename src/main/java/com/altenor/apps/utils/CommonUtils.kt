package com.altenor.apps.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.altenor.chinesevideo.R

object CommonUtils {
    private const val CHANNEL_ID = "open"

    /**
     * Posts a notification that starts [intent] when tapped: [title] over [text1], with [text2]
     * below. [ongoing] keeps it from being swiped away; [key] tags it, so a later one with the
     * same key replaces it.
     */
    fun launchNotification(context: Context, title: String, ongoing: Boolean, intent: Intent, text1: String,
                           text2: String, key: String): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(text1)
                .setSubText(text2)
                .setOngoing(ongoing)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
        manager.notify(key, 0, notification)
        return notification
    }
}
