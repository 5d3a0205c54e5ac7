package com.velvidex.base.business

import android.os.Looper
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.velvidex.app.AppInfoImpl
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetGetObserver
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.LockOne
import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.request.CommonConfigObserver
import com.velvidex.base.library.net.base.INetCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The rules the app's requests rest on: the response envelope and the stored user/lock state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun store() {
        MMKV.initialize(context, MMKVLogLevel.LevelError)
        BaseApp.appInfo = AppInfoImpl()
    }

    /** [json] answered to a request for [type]; the common config's request when [commonConfig]. */
    private fun <T : Any> deliver(json: String, type: kotlin.reflect.KClass<T>, commonConfig: Boolean = false): Any {
        var result: Any? = null
        val callback = object : INetCallback<T> {
            override fun onSuccess(value: T) { result = value }
            override fun onFailed(code: Int, errorInfo: String) { result = "$code $errorInfo" }
        }
        if (commonConfig) CommonConfigObserver(callback, "https://sapi.lgkc.test/sf/cfg").onNext(json)
        else NetGetObserver(callback, "https://sapi.lgkc.test/sf/adfg", type).onNext(json)
        repeat(200) { if (result == null) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        return result!!
    }

    @Test
    fun envelopeTakesStatusOrCodeAndDataOrResult() {
        val lock = deliver("""{"status":200,"data":{"lock":true,"pkgSw":false,"checkPackages":[],"hostSuffix":"h"}}""", LockOne::class) as LockOne
        assertTrue(lock.lock && lock.hostSuffix == "h")
        assertEquals("x", deliver("""{"code":0,"result":"x"}""", String::class))
        assertEquals("""{"code":0}""", deliver("""{"code":0}""", String::class))
        assertEquals("500 bad", deliver("""{"code":500,"message":"bad","data":{}}""", LockOne::class))
        assertEquals("${com.velvidex.base.library.net.base.NetCode.NullDataException.code} ${com.velvidex.base.library.net.base.NetCode.NullDataException.msg}",
            deliver(" ", String::class))
    }

    @Test
    fun unreadableAnswersAreReportedAsFailures() {
        assertEquals("106 解析异常", deliver("""{"status":200,"data":"abc"}""", LockOne::class))
        assertEquals("109 接口返回数据异常", deliver("""{"status":200,"data":""}""", LockOne::class))
        assertEquals("108 解析异常", deliver("oops", LockOne::class))
        assertEquals("106 解析异常", deliver("""{"status":200,"data":"abc"}""", CommonConfig::class, commonConfig = true))
        assertEquals("109 接口返回数据异常", deliver("""{"status":200,"data":""}""", CommonConfig::class, commonConfig = true))
    }

    @Test
    fun userAndLockStateOutliveARestartUntilLogout() {
        AppCache.User.accesskey = "key1"
        AppCache.User.userId = "42"
        AppCache.Lock.lockTwo = true
        // a new process reads the store from its file
        val file = MMKV::class.java.getDeclaredField("file").apply { isAccessible = true }.get(MMKV.defaultMMKV()) as File
        val reopen = { MMKV::class.java.getDeclaredConstructor(File::class.java).apply { isAccessible = true }.newInstance(file) }
        val reread = reopen()
        assertEquals("key1", reread.decodeString("key_user_access_key", ""))
        assertTrue(reread.decodeBool("key_lock_two", false))
        assertTrue(AppCache.User.isLogin() && AppCache.Lock.isLock())
        AppCache.User.logout()
        assertFalse(AppCache.User.isLogin())
        assertEquals("", reopen().decodeString("key_user_access_key", ""))
    }
}
