package com.pririrex.monitor

import com.alimm.tanx.core.TanxCoreSdk
import com.alimm.tanx.core.ad.event.track.expose.ExposeCallback
import com.alimm.tanx.core.config.TanxConfig
import com.pririrex.monitor.model.TanxMonitorConfig
import com.pririrex.monitor.model.TanxMonitorModel
import com.pririrex.monitor.utils.TanxFileUtil
import com.sun.net.httpserver.HttpServer
import exposure.ExposureListener
import exposure.ExposureWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talvanex.ExposeStatusCallback
import trace.TraceSink
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** An exposure is committed once per URL (macros filled), a failed URL is retried after the next success, results reach the callback and the ut sink. */
@RunWith(RobolectricTestRunner::class)
class TanxMonitorManagerTest {
    private fun waitFor(what: () -> Boolean) {
        // Polls up to 500 times, 10 ms apart (about 5 s), then asserts the condition one last
        // time.
        repeat(500) { if (what()) return; Thread.sleep(10) }
        assertTrue(what())
    }

    @Test
    fun commitsRetriesAndFiltersDuplicates() {
        TanxCoreSdk.init(RuntimeEnvironment.getApplication(), TanxConfig())
        val hits = CopyOnWriteArrayList<String>()
        // Port 0 lets the system choose a free loopback port. It is read back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            hits += ex.requestURI.toString()
            // Only the first hit on /a gets a 500; any later /a request succeeds.
            val fail = ex.requestURI.path == "/a" && hits.count { it.startsWith("/a") } == 1
            ex.sendResponseHeaders(if (fail) 500 else 200, -1); ex.close()
        }
        server.start()
        val base = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}"
        val events = CopyOnWriteArrayList<String>()
        TanxMonitorManager.init(TanxMonitorConfig(TraceSink { _, _, key, _, _, _ -> events += key as String }))
        val results = CopyOnWriteArrayList<String>()
        val exposeCallback = object : ExposeCallback {
            override fun onSucceed(code: Int, url: String) { results += "ok $url" }
            override fun onFail(code: Int, msg: String?, url: String) { results += "fail $code $url" }
        }
        // The URL keeps its __TS__ macro. Requests arrive with 123 in its place, while the
        // callback reports the URL as given.
        fun expose(path: String) = ExposureListener(ExposureWatcher(TanxMonitorModel(listOf("$base$path?ts=__TS__")).apply {
            macroArgs = mapOf("__TS__" to "123")
            callback = ExposeStatusCallback(exposeCallback)
        })).exposure()
        try {
            expose("/a")
            waitFor { results.size == 1 }
            expose("/b")
            // Three hits: /a, /b, then /a retried once /b has succeeded.
            waitFor { hits.size == 3 }
            // The same /b again is filtered as a duplicate. No request is made; only the
            // duplicated event is recorded.
            expose("/b")
            waitFor { events.contains("tanx_request_duplicated_1") }
            assertEquals(listOf("/a?ts=123", "/b?ts=123", "/a?ts=123"), hits)
            assertEquals(listOf("fail 500 $base/a?ts=__TS__", "ok $base/b?ts=__TS__"), results)
            assertTrue(events.containsAll(listOf("tanx_expose_request_fail", "tanx_expose_request_success", "tanx_expose_invoke_success")))
            // Waits until the stored success hashes contain exactly one comma.
            waitFor { TanxFileUtil.readFromFile("tanx_monitor_success_url_hash").count { it == ',' } == 1 }
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop(0)
        }
    }
}
