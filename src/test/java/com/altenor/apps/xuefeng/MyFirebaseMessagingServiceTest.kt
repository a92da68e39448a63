/*
 * Robolectric tests that drive push handling end to end. Each test builds the messaging service
 * and delivers a RemoteMessage to it. The test then reads the shadowed NotificationManager for
 * what was posted and fires the notification's content intent. Finally it builds the MainActivity
 * that the intent started and checks what that activity opens next. Host.reset() runs before every
 * test.
 */
package com.altenor.apps.xuefeng

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.altenor.apps.framework.MainActivity
import com.altenor.chinesevideo.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    /**
     * These are getters, so every access reads again from the current Robolectric application
     * rather than caching a value from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    @Before
    fun reset() {
        Host.reset()
    }

    /** The push as the host delivers it: to the service it created, on a background thread. */
    private fun push(notification: RemoteMessage.Notification?, data: Map<String, String>) {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val message = RemoteMessage("sender", notification, data)
        // The message is delivered on a separate thread, and join() holds the test until
        // onMessageReceived returns, so the assertions after push() see the finished result.
        Thread { service.onMessageReceived(message) }.apply { start(); join() }
    }

    /** The tap on the notification: the app that opens, as the system starts it. */
    private fun tap(notification: Notification): MainActivity {
        // Firing the PendingIntent only records the start in Robolectric; nextStartedActivity then
        // returns that recorded Intent.
        notification.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // setup() takes the activity through its create, start and resume steps, so anything it
        // launches on open is already recorded.
        return Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
    }

    @Test
    fun pushWithImageAndVideoPostsANotificationThatOpensTheVideo() {
        val image = Uri.parse(Host.start().base + "images/push.png")
        push(RemoteMessage.Notification("New today", "Dumplings at home", image), mapOf("VideoId" to "jk0Dumpl1ng", "Title" to "Dumplings"))

        val posted = notifications.allNotifications.single()
        assertEquals("default_channel", posted.channelId)
        assertNotNull(manager.getNotificationChannel("default_channel"))
        assertEquals(R.mipmap.ic_stat_ic_notification, posted.smallIcon.resId)
        assertEquals("New today", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Dumplings at home", posted.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(posted.getLargeIcon())
        // After an image-and-video push is posted, the shared Global flag reads true.
        assertTrue(Global.instance().openAppFromNotify)

        val main = tap(posted)
        val player = shadowOf(main).nextStartedActivity
        assertEquals("https://www.youtube.com/watch?v=jk0Dumpl1ng", player.getStringExtra("url"))
    }

    @Test
    fun pushWithoutImageOrVideoOpensTheMainPageWithItsUpdateAlert() {
        // a data-only push shows nothing
        push(null, mapOf("VideoId" to "jk0Dumpl1ng"))
        // The push has a VideoId but no notification part, and zero notifications are posted.
        assertEquals(0, notifications.size())

        push(RemoteMessage.Notification("Update", "A new version", null), mapOf("NewMarketUrl" to "https://example.org/app"))
        val posted = notifications.allNotifications.single()
        // The notification has no image URL, so the posted notification carries no large icon.
        assertNull(posted.getLargeIcon())

        val main = tap(posted)
        // A push with NewMarketUrl and no VideoId starts no activity. It shows an alert whose text
        // is the newversionfound string.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(main.getString(R.string.newversionfound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
