package com.elravo.external.download

import android.os.Looper
import com.elravo.sdk.download.DownloadUtils
import com.elravo.sdk.download.HCDownloadAdListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.Collections
import kotlin.concurrent.thread
import kotlin.random.Random

/** An ad's apk fetched by the SDK's downloader (UcDownloadTask, DownloadWorker, its segment) from a loopback server. */
@RunWith(RobolectricTestRunner::class)
class SegmentedDownloadTest {
    /**
     * The fixed seed gives the same 10000 bytes every run, so half is 5000.
     */
    private val body = Random(7).nextBytes(10_000)
    private val half = body.size / 2
    /** The Range header of each request (null: none). */
    private val ranges = Collections.synchronizedList(mutableListOf<String?>())

    /** Serves [body]; the first connection is dropped after [half] bytes, later ones answer their Range with 206. */
    private fun serve(): Int {
        // Loopback only, on a free port, with a backlog of 5.
        val ss = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        // A daemon thread, so the accept loop doesn't keep the JVM alive. It serves one connection
        // at a time.
        thread(isDaemon = true) {
            while (true) ss.accept().use { s ->
                val head = s.getInputStream().bufferedReader().let { r -> generateSequence { r.readLine() }.takeWhile { it.isNotEmpty() }.toList() }
                val range = head.firstOrNull { it.startsWith("Range:", true) }?.substringAfter(':')?.trim()
                ranges += range
                // The start of an open range "bytes=N-". A request without a range starts at 0.
                val from = range?.substringAfter("bytes=")?.substringBefore('-')?.toInt() ?: 0
                val out = s.getOutputStream()
                val status = if (range == null) "200 OK" else "206 Partial Content\r\nContent-Range: bytes $from-${body.size - 1}/${body.size}"
                // Content-Length always states the full remainder. The first answer declares 10000
                // but sends 5000, so the client sees a short body.
                out.write("HTTP/1.1 $status\r\nContent-Length: ${body.size - from}\r\nConnection: close\r\n\r\n".toByteArray())
                // Only the first connection gets cut. Its half is flushed and the socket is held
                // 500 ms before use closes it.
                if (ranges.size == 1) { out.write(body, 0, half); out.flush(); Thread.sleep(500) } // dropped mid-body
                else out.write(body, from, body.size - from)
            }
        }
        return ss.localPort
    }

    @Test
    fun aDroppedConnectionIsResumedByRangeAndTheFileComesWhole() {
        val url = "http://lgkc.test:${serve()}/game.apk"
        var done: String? = null
        val app = RuntimeEnvironment.getApplication()
        DownloadUtils.startDownload(app, url, null, false, null, null, object : HCDownloadAdListener {
            override fun onDownloadStart(url: String) {}
            override fun onDownloadSuccess(url: String, filePath: String) { done = filePath }
            override fun onDownloadFailed(url: String, errorCode: Int) { done = "failed $errorCode" }
        }, null)
        val end = System.currentTimeMillis() + 20_000
        // Waits up to 20 s. Each round also moves the main looper on by 200 ms, so anything posted
        // or delayed there runs.
        while (done == null && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        assertEquals(DownloadUtils.getApkFile(app, url).absolutePath, done)
        assertArrayEquals(body, File(done!!).readBytes())
        // Exactly two requests: the second resumes at byte 5000, with no restart from 0 and no
        // third try.
        assertEquals(listOf(null, "bytes=$half-"), ranges)
    }
}
