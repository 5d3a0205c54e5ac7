package com.velvidex.app

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AppServer
import java.time.Duration
import java.util.concurrent.locks.LockSupport

/** Runs the app in Robolectric against the app server's stand-in and tells what each screen shows. */
object AppHarness {
    val server by lazy { AppServer("stubs/standin/app-server.json", System.getProperty("standin.keystore")) }

    /** A first open on this phone: an empty store, the app pointed at the stand-in by its setting only. */
    fun freshPhone() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        MStore.clearAll()
        // a new process: no tap remembered from an earlier run (its clock restarts with each test)
        DoubleClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(DoubleClick, 0L)
        server.failWith = 0
        server.requests.clear()
        MStore.putString("key_host_suffix", "lgkc.test:${server.port()}")
        NetHost.currentHostSuffix = MStore.getString("key_host_suffix")
    }

    /** Runs the main looper, its clock in step, while the app's requests go on, until [done] or [ms] pass. */
    fun runLooper(ms: Long = 15000, done: () -> Boolean = { false }) {
        repeat((ms / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            LockSupport.parkNanos(20_000_000) // a real wait: Robolectric runs Thread.sleep on its own clock
        }
    }

    fun launchMain(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The activity the last one started, brought up. */
    fun next(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun show(title: String, root: View?): String {
        val out = StringBuilder("== $title\n")
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            out.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(id?.let { " #$it" } ?: "")
                .append(text?.let { " \"$it\"" } ?: "").append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        root?.let { walk(it, 1) }
        return out.toString().also { print(it) }
    }

    fun show(activity: Activity) = show(activity.javaClass.simpleName, activity.window.decorView)
}
