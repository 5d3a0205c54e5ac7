package com.ixtavio

import android.provider.Settings
import com.ixtavio.cmn.device.id.DeviceIdCache
import com.ixtavio.cmn.func.dl.base.exception.DlException
import com.ixtavio.cmn.func.dl.base.redirect.DownloadRequest
import com.ixtavio.cmn.func.dl.base.redirect.RedirectHandler
import com.ixtavio.mobad.config.ApkInfo
import com.ixtavio.mobad.devinfo.DevGps
import com.ixtavio.mobad.devinfo.DevId
import com.ixtavio.mobad.devinfo.DevInfo
import com.ixtavio.mobad.model.proto.AdSlotInfo
import com.ixtavio.mobad.model.proto.FrequencyResponse
import com.ixtavio.mobad.service.frequency.FrequencyManager
import com.ixtavio.mobad.service.request.RequestSender
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress

/** ixtavio's device id store, redirect-following download, frequency service, and its protobuf messages over the heytap runtime. */
@RunWith(RobolectricTestRunner::class)
class IxtavioPiecesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A loopback server on a free port. Each exchange is closed after its handler, and the caller
     * stops the server.
     */
    private fun serve(handler: (String, com.sun.net.httpserver.HttpExchange) -> Unit) =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex -> handler(ex.requestURI.path, ex); ex.close() }; start()
        }

    @Test
    fun deviceIdStore() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        Settings.Secure.putInt(app.contentResolver, "limit_ad_tracking", 1)
        // Ids are filled in the background. This polls up to 300 × 10 ms = 3 s.
        repeat(300) { if (DeviceIdCache.getId(app) != "a1b2c3" || DeviceIdCache.getSecondaryId(app).isEmpty()) Thread.sleep(10) }
        assertEquals("a1b2c3", DeviceIdCache.getId(app))
        assertEquals(36, DeviceIdCache.getSecondaryId(app).length)
        DeviceIdCache.refreshFlag(app)
        // The flag is also set asynchronously, with the same 3 s poll.
        repeat(300) { if (!DeviceIdCache.isFlagSet(app)) Thread.sleep(10) }
        assertTrue(DeviceIdCache.isFlagSet(app))
        // The id is also stored in the "com.ixtavio.cmn.device.id" prefs under "id".
        assertEquals("a1b2c3", app.getSharedPreferences("com.ixtavio.cmn.device.id", 0).getString("id", null))
    }

    @Test
    fun followsRedirects() {
        val server = serve { path, ex ->
            val base = "http://127.0.0.1:${ex.localAddress.port}"
            // Each Location is built from the port the request came in on. Length -1 sends no
            // body.
            when (path) {
                "/a" -> { ex.responseHeaders["Location"] = "$base/b"; ex.sendResponseHeaders(302, -1) }
                "/b" -> { ex.responseHeaders["Location"] = "$base/file"; ex.sendResponseHeaders(301, -1) }
                "/loop" -> { ex.responseHeaders["Location"] = "$base/loop"; ex.sendResponseHeaders(302, -1) }
                else -> { ex.sendResponseHeaders(200, 4); ex.responseBody.write("data".toByteArray()) }
            }
        }
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val request = DownloadRequest().apply { connect(app, "$base/a", null) }
            val handler = RedirectHandler()
            // The handler follows a → b (302) → file (301), so both codes are followed and
            // redirectUrl holds the last target.
            handler.handleRedirect(app, request, "$base/a", null)
            assertEquals("$base/file", handler.redirectUrl)
            assertEquals("data", request.finalResponse.inputStream.readBytes().decodeToString())
            val loop = DownloadRequest().apply { connect(app, "$base/loop", null) }
            // A self-redirect ends in DlException code 1002 rather than looping forever. The same
            // handler instance is reused here.
            assertEquals(1002, assertThrows(DlException::class.java) { handler.handleRedirect(app, loop, "$base/loop", null) }.code)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun frequencyService() {
        val manager = FrequencyManager()
        // r1 is marked not allowed and r2 allowed. An unknown id passes, an empty one does not.
        manager.updateState("r1", false, 60_000)
        manager.updateState("r2", true, 60_000)
        assertFalse(manager.isAllowed("r1"))
        assertTrue(manager.isAllowed("r2") && manager.isAllowed("new"))
        assertFalse(manager.isAllowed(""))
        // the check request and its answer, as the service sends and parses them
        var asked: AdSlotInfo? = null
        // The request body is read as an AdSlotInfo message. asked is set on the server thread.
        val server = serve { _, ex ->
            asked = AdSlotInfo.ADAPTER.decode(ex.requestBody.readBytes())
            val answer = FrequencyResponse.Builder().code(1035).expireTime(30).b().b()
            ex.sendResponseHeaders(200, answer.size.toLong()); ex.responseBody.write(answer)
        }
        try {
            val slot = AdSlotInfo.Builder().appId("app1").requestId("r3").build()
            val result = RequestSender.send(app, "http://127.0.0.1:${server.address.port}/check", slot.b()) { FrequencyResponse.ADAPTER.a(it) }
            assertEquals("r3", asked!!.requestId)
            assertEquals(1035, (result.data as FrequencyResponse).code)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun protobufRoundTrip() {
        val apk = ApkInfo.Builder().packageName("com.game").versionCode(7).build()
        // Messages compare by value, so a decode of the encoding equals the original.
        assertEquals(apk, ApkInfo.ADAPTER.decode(apk.encode()))
        val gps = DevGps.DevGpsBuilder().setLongitude(120.5).setLatitude(30.25).setTimestamp(99L).setCryptLon("x").build()
        assertEquals(gps, DevGps.ADAPTER.decode(DevGps.ADAPTER.encode(gps)))
        val info = DevInfo.DevInfoBuilder().setDevId(DevId.Builder().androidId("a1").build()).setModel("m").setTouristMode(true).build()
        val back = DevInfo.ADAPTER.decode(info.b())
        assertEquals(info, back)
        assertEquals("a1", back.devId.androidId)
        // a field this version does not know is kept as an unknown field and written again
        val newer = ApkInfo.ADAPTER.decode(apk.encode() + AdSlotInfo.Builder().requestId("z").build().b())
        assertEquals(3, newer.unknownFields().size)
        assertEquals(apk.encode().size + 3, newer.encode().size)
    }
}
