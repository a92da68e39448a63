// Host side of runs and tests (not part of the app): starts the stand-in server and points the
// app's settings at it, lets Retrofit see the device platform (callbacks on the main looper, as on a
// phone), runs Robolectric's main looper and clock while background work finishes, and reads the
// texts a screen shows.
package stubs.server

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.altenor.apps.apis.DefaultHttpJsonManager
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import org.robolectric.Shadows.shadowOf

object Host {
    private var server: StandInServer? = null

    /** Ids of the app's settings (R.styleable.getString) that runs set. */
    const val CUR_SERVER = "styleable.-2659063056783"
    const val BAK_SERVER = "styleable.-2899581225359"
    const val THIRD_SERVER = "styleable.-3024135276943"

    fun start(): StandInServer {
        val s = server ?: StandInServer().start().also { server = it }
        val tree = s.base + "tree/"
        System.setProperty(CUR_SERVER, tree)
        System.setProperty(BAK_SERVER, tree)
        System.setProperty(THIRD_SERVER, tree)
        System.setProperty("remoteconfig.url", s.base + "remoteconfig")
        System.setProperty("newpipe.base", s.base.trimEnd('/'))
        System.setProperty("youtube.api.base", s.base + "youtube/v3/")
        System.setProperty("ytapp.api.base", s.base + "YTApp_Api/api/")
        devicePlatform()
        return s
    }

    /** start(), and the app's singletons as a new process has them (Robolectric keeps statics). */
    fun reset(): StandInServer {
        Global.priv_instance = null
        DefaultHttpJsonManager.instance = null
        ConfigEntity.isDisableAds = false
        return start()
    }

    /** Retrofit picks its platform once, from the VM name; a phone's VM is Dalvik. */
    private fun devicePlatform() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            retrofit2.Retrofit.Builder()
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /**
     * Lets background work finish (the app's HTTP and Rx threads quiet, the main looper idle for a
     * while, at least [realMillis] in all, at most 10 s) and runs the main looper, then moves the
     * clock on by [clock].
     */
    fun settle(clock: Duration = Duration.ZERO, realMillis: Long = 600) {
        val main = shadowOf(Looper.getMainLooper())
        val start = System.currentTimeMillis()
        var lastWork = start
        while (true) {
            val now = System.currentTimeMillis()
            if (!main.isIdle || busy()) {
                main.idle()
                lastWork = now
            }
            if ((now - start >= realMillis && now - lastWork >= 150) || now - start > 10_000) break
            Thread.sleep(10)
        }
        main.idleFor(clock)
        main.idle()
    }

    /** Holds the app's work on Rx's io scheduler until the returned gate opens (until RxJavaPlugins.reset()). */
    fun holdIo(): CountDownLatch {
        val gate = CountDownLatch(1)
        val held = Schedulers.from(Executor { task -> Thread { gate.await(); task.run() }.start() })
        RxJavaPlugins.setIoSchedulerHandler { held }
        return gate
    }

    private fun busy() = Thread.getAllStackTraces().keys.any {
        (it.name.startsWith("OkHttp ") && !it.name.startsWith("OkHttp TaskRunner") || it.name.startsWith("Rx")) &&
            it.state == Thread.State.RUNNABLE
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun screen(activity: Activity): String =
        "[${activity.javaClass.simpleName}] " + texts(activity).joinToString(" | ")
}
