package dradaza

import android.os.Looper
import com.alimm.tanx.core.TanxCoreSdk
import com.alimm.tanx.core.config.TanxConfig
import com.alimm.tanx.core.net.NetWorkManager
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream

/** LogManager queues log lines, writes them to the day's file in batches or on flush, zips and uploads them. */
@RunWith(RobolectricTestRunner::class)
class LogManagerTest {
    private fun waitFor(what: () -> Boolean) {
        // Polls up to 500 × 10 ms = 5 s, idling the main looper in between.
        repeat(500) { if (what()) return; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(what())
    }

    @Test
    fun writesFlushesAndUploads() {
        TanxCoreSdk.init(RuntimeEnvironment.getApplication(), TanxConfig())
        val uploads = CopyOnWriteArrayList<String>()
        // Port 0 lets the system pick a free port on loopback.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/log/switch") { ex ->
            val b = """{"logWriteSwitch":true,"logUploadSwitch":false}""".toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        server.createContext("/log/upload") { ex ->
            uploads += GZIPInputStream(ex.requestBody).readBytes().toString(Charsets.ISO_8859_1)
            ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        NetWorkManager.logHost = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}"
        try {
            val cache = tanxc_try_2.zallenex()
            val manager = LogManager.getInstance()
            // Counts lines across all files in the write directory.
            fun lines() = cache.zallenex.listFiles()?.sumOf { it.readLines().size } ?: 0

            for (i in 1..10) manager.write("req$i", "t$i", "log $i")
            // Ten writes form a batch that reaches the file without a flush.
            waitFor { lines() == 10 }
            manager.write("req11", "t11", "log 11")
            val queue = tanxc_throw_2.zallenex()
            // The 11th line stays queued; the buffer is read under its own lock.
            waitFor { synchronized(queue.buffer) { queue.buffer.size } == 1 }
            // Runs the flush task directly instead of waiting for its schedule.
            LogQueueFlushTask(queue).run()
            assertEquals(11, lines())
            assertTrue(File(cache.zallenex.listFiles()!![0].path).readText().contains("\"logData\":\"log 11\""))

            // The upload first zips the log file into the zip directory, giving exactly one zip.
            manager.uploadLog()
            val zips = cache.tanxc_if.listFiles()!!
            assertEquals(1, zips.size)
            // Advance the main looper 10 s so the delayed upload runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            // The zip is deleted once its upload succeeds.
            waitFor { uploads.size == 1 && !zips[0].exists() }
            assertTrue(uploads[0].contains(zips[0].name))
        } finally {
            server.stop(0)
        }
    }
}
