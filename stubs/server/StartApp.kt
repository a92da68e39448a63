// The start (not part of the app): runs the app in Robolectric as a device launches it. Robolectric
// creates AppExtend from the manifest; the launcher activity is launched with the stand-in server
// behind the app; the clock runs on, and each screen that shows is printed (activity and visible
// texts), with each activity it starts. Run: see README.
package stubs.server

import android.app.Activity
import android.content.Intent
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            println("stand-in server: " + Host.start().base)
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: " + app.javaClass.name)
        var current: Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var last = ""
        val seconds = (System.getProperty("start.seconds") ?: "15").toInt()
        for (second in 0..seconds) {
            Host.settle(Duration.ofSeconds(1))
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val screen = Host.screen(current) + (dialog?.let { " [dialog] " + Host.texts(it.window!!.decorView).joinToString(" | ") } ?: "")
            if (screen != last) println("t=${second + 1}s " + screen).also { last = screen }
            val started = shadowOf(app).nextStartedActivity ?: continue
            println("t=${second + 1}s started " + started)
            if (app.packageManager.resolveActivity(started, 0) != null) {
                current = launch(started)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        val type = Class.forName(info.name) as Class<Activity>
        return Robolectric.buildActivity(type, intent.setClassName(app, info.name)).setup().get()
    }
}
