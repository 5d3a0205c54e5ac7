package talvatix

import android.os.HandlerThread
import android.os.Looper
import com.pririrex.exposer.achieve.AdMonitorType
import elrera.UtJsonObject
import elrera.UtParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The dispatcher hands each tracking URL and report to its delegate, on the delegate's looper. */
@RunWith(RobolectricTestRunner::class)
class MonitorDispatcherTest {
    @Test
    fun handsCallsToTheDelegateOnItsLooper() {
        // A thread's looper exists only once the thread is started, so start() must come before
        // looper() is used.
        val thread = HandlerThread("monitor").apply { start() }
        // The delegate appends on the "monitor" thread while the test thread reads the list, so
        // the list has to be thread-safe.
        val calls = CopyOnWriteArrayList<String>()
        val dispatcher = MonitorDispatcher()
        dispatcher.delegate = object : MonitorHandler {
            override fun track(type: AdMonitorType, url: String, utParams: UtJsonObject?) {
                // The thread name is recorded so the assertion proves this ran on the delegate's
                // looper.
                calls += "track $type $url ${Thread.currentThread().name}"
            }
            override fun track(code: Int, title: String, message: String, type: AdMonitorType, utParams: UtJsonObject?) {
                calls += "code $code $title $message $type"
            }
            override fun report(code: Int, title: String, message: String, type: AdMonitorType, utParams: UtJsonObject?) {
                calls += "report $code $title $message $type"
            }
            override fun looper(): Looper = thread.looper
        }
        val params = UtJsonObject(UtParams().apply { pid = "p1" })
        dispatcher.track(AdMonitorType.EXPOSE, "https://t.example/e", params)
        dispatcher.track(200, "ok", "sent", AdMonitorType.CLICK, params)
        dispatcher.report(-1, "fail", "retry", AdMonitorType.INTERACT, params)
        // Lets the monitor looper run every posted call before the list is checked.
        shadowOf(thread.looper).idle()
        // The order in the expected list also checks that calls arrive in the order they were
        // made.
        assertEquals(listOf("track EXPOSE https://t.example/e monitor", "code 200 ok sent CLICK", "report -1 fail retry INTERACT"), calls)
        thread.quit()
    }
}
