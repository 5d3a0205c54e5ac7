package com.alimm.tanx.core.ad.ad.splash.cache

import com.alimm.tanx.core.TanxCoreSdk
import com.alimm.tanx.core.ad.ad.splash.DownloadCacheCallback
import com.alimm.tanx.core.ad.bean.BidInfo
import com.alimm.tanx.core.ad.listener.bean.IBidInfo
import com.alimm.tanx.core.config.TanxConfig
import com.alimm.tanx.core.request.TanxAdSlot
import com.alimm.tanx.core.utils.FileUtils
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The splash cache managers download and keep assets, drop expired, surplus and unused ones, and remember cached creatives by day. */
@RunWith(RobolectricTestRunner::class)
class SplashCacheTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24L * 3600 * 1000

    /**
     * The content is the name itself; the modification time is set ageDays in the past.
     */
    private fun file(dir: String, name: String, ageDays: Int) =
        File(dir, name).apply { parentFile!!.mkdirs(); writeText(name); setLastModified(System.currentTimeMillis() - ageDays * day) }

    @Test
    fun keepsAndExpiresAssets() {
        val context = RuntimeEnvironment.getApplication()
        TanxCoreSdk.init(context, TanxConfig())
        val express = ExpressSplashCacheManager.getInstance()
        val dir = express.getSplashAdCacheDirPath(context)

        // download through OkHttp from a loopback server, then found in the cache
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex -> val b = "img".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        server.start()
        val bid = BidInfo().apply { creativePath = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/a.png" }
        val done = CountDownLatch(1)
        express.downloadAdAsset(TanxAdSlot(), listOf(bid), object : DownloadCacheCallback {
            override fun onAssetExistd(info: IBidInfo, file: File?) {}
            override fun onSuccess(info: IBidInfo, file: File) { done.countDown() }
            override fun onFail(info: IBidInfo, code: Int, msg: String) {}
        })
        // onFail does not count down, so a failed download shows up as this 10-second timeout.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        server.stop(0)
        assertTrue(express.isAssetCached(bid, true))
        // After the download, creativePath holds the local file path instead of the URL.
        assertEquals("img", File(bid.creativePath).readText())
        assertTrue(bid.creativePath.endsWith(bid.creativeName))

        // expired files go, fresh ones stay; a full cache keeps half of its maximum
        file(dir, "old", 8)
        express.deleteAssetForExpired(context, 7)
        assertEquals(listOf(bid.creativeName), File(dir).list()!!.toList())
        // Removed so that the trim starts with exactly the 20 files below.
        FileUtils.deleteFile(File(bid.creativePath))
        // f0 is the oldest (20 s back) and f19 the newest (1 s back).
        for (i in 0 until 20) file(dir, "f$i", 0).setLastModified(System.currentTimeMillis() - (20 - i) * 1000L)
        express.trimLocalCache()
        // Of the 20 files, f0..f10 are removed and the 9 newest remain.
        assertEquals((11..19).map { "f$it" }.toSet(), File(dir).list()!!.toSet())

        // KeepNoneFileRule lets every expired file go; LastModifiedComparator orders oldest first
        val respDir = express.getSplashAdResponseDir(context)
        val a = file(respDir, "a", 9); val b = file(respDir, "b", 1)
        assertEquals(listOf(a, b), listOf(b, a).sortedWith(LastModifiedComparator() as Comparator<File>))
        // a at 9 days is past the 7-day limit; b at 1 day stays.
        FileUtils.deleteExpiredFile(respDir, 7, KeepNoneFileRule())
        assertFalse(a.exists()); assertTrue(b.exists())

        // self-render: unused materials dropped, cached creative ids kept per day and cleared per pid
        val self = SelfRenderSplashCacheManager.getInstance()
        val selfDir = self.getSplashAdCacheDirPath(context)
        file(selfDir, "keep", 0); file(selfDir, "drop", 0)
        // Only names in the given set survive.
        self.cleanUnusedMaterials(context, mutableSetOf("keep"))
        assertEquals(listOf("keep"), File(selfDir).list()!!.toList())
        val now = System.currentTimeMillis()
        // The duplicate c1 is stored once; releaseStartTime is in seconds while getAdvIds takes
        // milliseconds.
        for (id in listOf("c1", "c1", "c2")) self.updateCachedCreativeIdByDate("pid1", BidInfo().apply { cacheCreativeId = id; releaseStartTime = now / 1000 })
        // The ids are comma-joined in insertion order without duplicates.
        assertEquals("c1,c2", self.getAdvIds("pid1", now))
        self.clearCachedAdvIds("pid1")
        // After clearing, the result is an empty string, not null.
        assertEquals("", self.getAdvIds("pid1", now))
    }
}
