package com.elravo

import android.os.Looper
import com.elravo.api.DownloadApkInfo
import com.elravo.common.ThreadManager
import com.elravo.sdk.business.download.ApkInfoFetcher
import com.elravo.sdk.iso.ReflectInvoker
import com.elravo.sdk.util.GzipUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

/** What the Noah SDK's calls rest on: calls by name and descriptor, gzip answers, its threads, a download ad's apk info. */
@RunWith(RobolectricTestRunner::class)
class NoahFoundationTest {
    @Test
    fun reflectInvokerCallsTheMethodTheDescriptorNamesAndPassesItsErrorsOn() {
        // two overloads of one name: the descriptor picks
        assertEquals("bc", ReflectInvoker.invoke("abcd", arrayOf<Any>(1, 3), "java.lang.String", "substring", "(II)Ljava/lang/String;"))
        assertEquals("bcd", ReflectInvoker.invoke("abcd", arrayOf<Any>(1), "java.lang.String", "substring", "(I)Ljava/lang/String;"))
        assertEquals(12, ReflectInvoker.invokeStatic(arrayOf<Any>("12"), "java.lang.Integer", "parseInt", "(Ljava/lang/String;)I"))
        assertEquals(Int.MAX_VALUE, ReflectInvoker.getStaticField("java.lang.Integer", "MAX_VALUE", "I"))
        // the target's own exception reaches the caller as it is; an absent method is an error, not a null
        assertThrows(NumberFormatException::class.java) {
            ReflectInvoker.invokeStatic(arrayOf<Any>("x"), "java.lang.Integer", "parseInt", "(Ljava/lang/String;)I")
        }
        assertThrows(IllegalArgumentException::class.java) { ReflectInvoker.invoke("a", arrayOf(), "java.lang.String", "noSuch", "()V") }
    }

    @Test
    fun gzipAnswersComeBackAsSent() {
        val text = "{\"slot\":\"noah-reward\",\"ads\":[1,2,3]}".repeat(20).toByteArray()
        val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text) } }.toByteArray()
        assertArrayEquals(text, GzipUtils.decompress(zipped))
    }

    @Test
    fun threadTypeTwoIsTheMainThreadAndTheOthersTheirOwn() {
        val ran = arrayOfNulls<Thread>(2)
        val worker = CountDownLatch(1)
        ThreadManager.post(2) { ran[0] = Thread.currentThread() }
        ThreadManager.post(1) { ran[1] = Thread.currentThread(); worker.countDown() }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, ran[0])
        assert(worker.await(5, TimeUnit.SECONDS))
        assertNotSame(Looper.getMainLooper().thread, ran[1])
    }

    @Test
    fun apkInfoThatCannotBeReadIsAnsweredEmptyAndFetchedAgainLater() {
        var reads = 0
        val fetcher = ApkInfoFetcher(null, null, object : ApkInfoFetcher.ApkInfoSource {
            override fun appName(): String = if (reads++ == 0) throw IllegalStateException("no app info yet") else "game"
            override fun versionName() = "1.0"
            override fun authorName() = "maker"
            override fun iconUrl() = ""
            override fun privacyAgreementUrl() = ""
            override fun fileSize() = 1L
            override fun permissionUrl() = ""
            override fun functionDescUrl() = ""
        })
        val answers = mutableListOf<DownloadApkInfo?>()
        repeat(2) { n ->
            fetcher.fetchDownloadApkInfo { answers += it }
            repeat(100) { if (answers.size <= n) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        }
        assertEquals(listOf(null, "game"), answers.map { it?.appName })
    }
}
