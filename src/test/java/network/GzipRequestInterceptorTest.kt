package network

import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream

/** The interceptor gzips a request body; a body already marked with Content-Encoding goes as it is. */
class GzipRequestInterceptorTest {
    @Test
    fun gzipsTheBody() {
        val received = mutableListOf<ByteArray>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A length of -1 sends the response with no body.
        server.createContext("/") { ex -> received += ex.requestBody.readBytes(); ex.sendResponseHeaders(200, -1); ex.close() }
        server.start()
        try {
            val url = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/up"
            val client = OkHttpClient.Builder().addInterceptor(GzipRequestInterceptor()).build()
            // The text repeats, so the gzipped body is clearly unlike the plain one.
            val text = "hello tanx ".repeat(50)
            client.newCall(Request.Builder().url(url).post(text.toRequestBody("text/plain".toMediaType())).build()).execute().close()
            // The server receives gzip bytes, and unzipping them gives back the original text.
            assertEquals(text, GZIPInputStream(received[0].inputStream()).readBytes().decodeToString())
            // Any Content-Encoding already set, even identity, leaves the body as it is.
            client.newCall(Request.Builder().url(url).header("Content-Encoding", "identity")
                .post("plain".toRequestBody("text/plain".toMediaType())).build()).execute().close()
            assertEquals("plain", received[1].decodeToString())
        } finally {
            server.stop(0)
        }
    }
}
