package com.anythink

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anythink.basead.AdxInitManager
import com.anythink.basead.FeedbackDialogManager
import com.anythink.core.api.ATSDK
import com.anythink.core.common.entity.AdSourceInfo
import com.anythink.core.common.entity.OfferInfo
import com.anythink.core.common.utils.DeviceInfoHelper
import com.anythink.core.common.utils.SharedPrefUtils
import com.anythink.dlopt.common.download.DownloadListener
import com.anythink.dlopt.common.download.DownloadLoader
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** AnyThink's ADX init marks the first start and collects device info; the feedback dialog reports submit; DownloadLoader fetches a file in ranges. */
@RunWith(RobolectricTestRunner::class)
class AnyThinkPiecesTest {
    /**
     * Init of the ADX manager runs after ATSDK.init has started the SDK with its app id and key.
     */
    @Test
    fun adxInit() {
        val app = RuntimeEnvironment.getApplication()
        ATSDK.init(app, "a1", "k1")
        val done = CountDownLatch(1)
        AdxInitManager.getInstance().init(app, object : AdxInitManager.InitCallback {
            override fun success() = done.countDown()
            override fun fail(msg: String?) = org.junit.Assert.fail(msg)
        })
        // success may be called on another thread. The latch waits up to 5 s and fails the test
        // instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Once the first init has run, the first-start flag is stored, so it no longer reads as
        // unset.
        assertFalse(SharedPrefUtils.isFlagUnset(app, "anythink_sdk", "adx_first_init"))
        // Device info is filled in the background. This polls up to 200 × 10 ms = 2 s and never
        // fails by itself; the next assertion does.
        repeat(200) { if (DeviceInfoHelper.getInstance().needsExtraInfoUpdate(app)) Thread.sleep(10) }
        assertEquals(android.os.Build.MODEL, DeviceInfoHelper.getInstance().get("model"))
        var enabledAfter = -1L
        // The callback is set only after disabling, so only the re-enable can change enabledAfter.
        // If it never fires, -1 stays and the check fails.
        AdxInitManager.getInstance().setEnabled(false)
        AdxInitManager.getInstance().setCallback { enabledAfter = it }
        AdxInitManager.getInstance().setEnabled(true)
        assertTrue(enabledAfter > 0 && AdxInitManager.getInstance().isConfigLoaded)
    }

    /**
     * Depth-first search for a TextView with exactly this text. It returns the first match in
     * child order, or null when none is found.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    @Test
    fun feedbackDialog() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val manager = FeedbackDialogManager()
        manager.show(activity, AdSourceInfo("s1"), OfferInfo("o1", "Game"), object : FeedbackDialogManager.FeedbackListener {
            override fun onSubmit() { events += "submit" }
            override fun onCancel() { events += "cancel" }
        })
        assertTrue(manager.isShowing)
        // The dialog the manager opened is the latest one Robolectric recorded.
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        assertNotNull(find(decor, "Feedback: Game"))
        find(decor, "Submit")!!.performClick()
        // Anything the click posts to the main looper runs here, before the events are read.
        shadowOf(Looper.getMainLooper()).idle()
        // A submit reports only onSubmit. Closing the dialog after it adds no "cancel".
        assertEquals(listOf("submit"), events)
        assertFalse(manager.isShowing)
    }

    @Test
    fun downloadsInRanges() {
        // Bytes repeat every 251. Since 5000 mod 251 = 231, the two halves differ, so a range
        // served at the wrong offset shows in the byte comparison.
        val body = ByteArray(10_000) { (it % 251).toByte() }
        val ranges = mutableListOf<String>()
        // Port 0 takes a free port. Backlog 0 means the system default.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/app.apk") { ex ->
            val range = ex.requestHeaders.getFirst("Range").removePrefix("bytes=").split("-")
            // The handler runs on the server's threads, so the list is locked. Every request has
            // to carry a closed "bytes=a-b" header.
            synchronized(ranges) { ranges += "${range[0]}-${range[1]}" }
            // Both ends of the range are inclusive, hence the +1: "0-4999" is 5000 bytes.
            val part = body.copyOfRange(range[0].toInt(), range[1].toInt() + 1)
            ex.sendResponseHeaders(206, part.size.toLong()); ex.responseBody.write(part); ex.close()
        }
        server.start()
        try {
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "app.apk")
            val done = CountDownLatch(1)
            // error is written on a download thread and read only after the latch is released.
            var error: String? = null
            // With 2 threads and a total of 10000 bytes, the expected split is 0-4999 and
            // 5000-9999.
            DownloadLoader.Builder().setUrl("http://127.0.0.1:${server.address.port}/app.apk").setFilePath(file.path)
                .setAcceptRanges(true).setThreadCount(2).setTotalSize(body.size.toLong()).setDefaultTimeout()
                .setExecutorService(Executors.newFixedThreadPool(3)).setListener(object : DownloadListener {
                    override fun onStateChanged(state: DownloadLoader.DownloadState) {}
                    override fun onLoadingStarted(downloaded: Long, total: Long, threadCount: Int) {}
                    override fun onProgress(downloaded: Long, total: Long) {}
                    override fun onFinished() = done.countDown()
                    override fun onError(type: DownloadLoader.ErrorType, msg: String) { error = msg; done.countDown() }
                }).build().start()
            assertTrue(done.await(10, TimeUnit.SECONDS))
            assertNull(error)
            assertArrayEquals(body, file.readBytes())
            // The list is sorted because the two threads' requests can arrive in either order.
            assertEquals(listOf("0-4999", "5000-9999"), ranges.sorted())
            // After finishing, no part file is left for thread 0.
            assertFalse(File(file.path + "_0").exists())
        } finally {
            server.stop(0)
        }
    }
}
