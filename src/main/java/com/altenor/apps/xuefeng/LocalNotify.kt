/*
 * Picks a recommended video from Global's guess-like list that has not been notified before,
 * records its id in default SharedPreferences and posts a custom-layout notification that opens
 * MainActivity with that video. The guess-like list is filled when Historyservice saves its
 * guess-like file. The notification is shown at once with text only. Glide then loads the
 * thumbnail on the main looper and refreshes the same notification through a NotificationTarget.
 */
package com.altenor.apps.xuefeng

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.altenor.apps.AppExtend
import com.altenor.apps.framework.MainActivity
import com.altenor.apps.model.FeedBean
import com.altenor.chinesevideo.R

import java.util.Random

/**
 * notification and context are assigned only inside sendLocalNotify.
 */
class LocalNotify {
	lateinit var notification: Notification
	var context: Context? = null

	init {
		Global.instance()
	}

	/**
	 * Does nothing unless guessULikes holds at least two items, or when every candidate is
	 * skipped.
	 */
	fun sendLocalNotify(context: AppCompatActivity) {
		val videoExists = "videoIds"
		val selectedFeedBean: FeedBean?
		val global = Global.instance()

		val items = global.guessULikes
		if (items != null && items.size > 1) {
			val appContext = AppExtend.context
			// When AppExtend.context is null, videoids is "", so no item counts as already
			// notified.
			val videoids: String? = if (appContext == null) "" else PreferenceManager.getDefaultSharedPreferences(appContext).getString(videoExists, "")
			var dif = 0
			// first video not yet notified, giving up after 15 already-notified ones
			selectedFeedBean = run foundRecommended@{
				// Notified items are skipped while the count stays under 15. For example, if the
				// list is [a, b, c] and a and b were notified, dif goes 1, 2 and c is chosen. A
				// 15th notified item makes the search return null even if unnotified items follow
				// it.
				items.forEach { datum ->
					if (videoids!!.contains(datum.id)) {
						if (++dif < 15) return@forEach
						else return@foundRecommended null
					}
					return@foundRecommended datum
				}
				null
			}
			if (selectedFeedBean != null) {
				// Ids are appended with no separator, so the stored string grows with each
				// notification.
				val videos = videoids + selectedFeedBean.id

				AppExtend.context?.run{
					val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
					editor.putString(videoExists, videos)
					editor.apply()
				}

				val str_title = AppExtend.context!!.getString(R.string.app_name)
				this.context = context

				val rand = Random()
				// The id is in 0..4 and doubles as the PendingIntent request code. A repeat id
				// replaces the earlier notification, and FLAG_UPDATE_CURRENT replaces that
				// intent's extras.
				val notificationId = rand.nextInt(5)

				//点击该通知后要跳转的Activity
				val intent = Intent(context, MainActivity::class.java)
				intent.putExtra("VideoId", selectedFeedBean.id)
				intent.putExtra("Title", selectedFeedBean.title)
				// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity on top receives the
				// extras through onNewIntent instead of being recreated.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						or Intent.FLAG_ACTIVITY_SINGLE_TOP)
				val pendingIntent = PendingIntent.getActivity(context,
						notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
				// A null imgurl throws here, before anything is posted; asterisks are stripped
				// from the URL.
				val imgUrl = selectedFeedBean.imgurl!!.replace("*", "")
				//  发送自定义样式(自定义布局的)通知  //
				val rv = RemoteViews(context.packageName, R.layout.notify_view)
				rv.setTextViewText(R.id.notify_name, this.context!!.getString(R.string.app_name))
				rv.setTextViewText(R.id.notify_body, selectedFeedBean.title)
				val g = Global.instance()
				// openAppFromNotify is set only when installedDays is above 0.
				if (g.installedDays > 0)
					g.openAppFromNotify = true
				// Channel id "111" must match the channel created below for Android O and later.
				val nbuilder = NotificationCompat.Builder(context, "111")
				nbuilder.setSmallIcon(R.mipmap.ic_stat_ic_notification)
				nbuilder.setContentTitle(str_title)
				nbuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
				nbuilder.setContentText(selectedFeedBean.title)
				nbuilder.setAutoCancel(true)
				nbuilder.setSound(null)
				nbuilder.setContent(rv)
				nbuilder.setDefaults(Notification.DEFAULT_LIGHTS)
				nbuilder.setOngoing(true)
				nbuilder.priority = NotificationCompat.PRIORITY_HIGH
				nbuilder.setContentIntent(pendingIntent)
				val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
				// Creating a channel that already exists does not change its importance, so
				// repeating this on every send is harmless.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					val channel = NotificationChannel("111", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
					channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
					channel.lightColor = Color.RED
					channel.canShowBadge()
					channel.group
					channel.setSound(null, null)
					channel.shouldShowLights()
					manager.createNotificationChannel(channel)
				}
				nbuilder.setCustomBigContentView(rv)
				notification = nbuilder.build()
				// Once the bitmap is ready, the target sets it on notify_image in rv and reposts
				// the notification under notificationId.
				val target = NotificationTarget(
						context, R.id.notify_image, rv, notification, notificationId)
				val handler = Handler(Looper.getMainLooper())
				// Glide's into must run on the main thread, hence the post to the main looper.
				handler.post {
					Glide.with(context.applicationContext)
							.asBitmap()
							.load(imgUrl)
							.into(target)
				}
				// Posts the notification immediately, so it first appears without the image.
				manager.notify(notificationId, notification)
			}
		}

	}
}
