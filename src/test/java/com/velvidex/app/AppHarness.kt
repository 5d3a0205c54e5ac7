package com.velvidex.app

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat
import org.cocos2dx.javascript.AppActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.AppServer
import java.time.Duration
import java.util.concurrent.locks.LockSupport

/** Runs the app in Robolectric against the app server's stand-in and tells what each screen shows. */
object AppHarness {
    val server by lazy { AppServer("stubs/standin/app-server.json", System.getProperty("standin.keystore")) }

    /** A first open on this phone: an empty store, the app pointed at the stand-in by its setting only. */
    fun freshPhone() {
        ShadowLog.stream = System.out
        MStore.clearAll()
        // a new process: no tap remembered from an earlier run (its clock restarts with each test)
        DoubleClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(DoubleClick, 0L)
        server.failWith = 0
        server.requests.clear()
        statQueue().clear()
        MLog.setLogEnable(true) // the app's own debug log switch: the log shows each stat event as it goes
        val app = RuntimeEnvironment.getApplication()
        // what every phone and installed apk has and Robolectric leaves empty
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d0c2e9b7f3a41")
        MStore.putString("key_host_suffix", "lgkc.test:${server.port()}")
        NetHost.currentHostSuffix = MStore.getString("key_host_suffix")
    }

    /** The stat events waiting for SensorsData (not started on a first open). */
    private fun statQueue() = MStat::class.java.getDeclaredField("beforeInitStatDataList").apply { isAccessible = true }.get(null) as MutableCollection<*>

    fun statEvents(): List<String> =
        statQueue().map { MStat::class.java.getDeclaredField("eventName").apply { isAccessible = true }.get(it) as String } +
            ShadowLog.getLogs().mapNotNull { it.msg.substringAfter("埋点：", "").substringBefore(" ｜").ifEmpty { null } }

    /** Runs the main looper, its clock in step, while the app's requests go on, until [done] or [ms] pass. */
    fun runLooper(ms: Long = 15000, done: () -> Boolean = { false }) {
        repeat((ms / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            LockSupport.parkNanos(20_000_000) // a real wait: Robolectric runs Thread.sleep on its own clock
        }
    }

    /** The first screens: the privacy dialog agreed to, on to the login page. */
    fun agreePrivacy(): LoginActivity {
        val main = launchMain()
        runLooper { dialog()?.isShowing == true }
        dialog()!!.findViewById<View>(com.velvidex.base.R.id.tv_agree).performClick()
        runLooper { server.requests.any { it.endsWith("/app/common") } && main.isFinishing.not() }
        return runLooper(3000).let { next() as LoginActivity }
    }

    /** WeChat's app is not here: play its part, answering the login's auth request with [code]. */
    fun wechatAnswers(code: String) {
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
            .onResp(SendAuth.Resp().apply { errCode = 0; this.code = code; state = WXPlatform.STATE_LOGIN })
        runLooper { AppCache.User.isLogin() }
    }

    /** From a first open through privacy and a WeChat login into the game's activity; [before] runs as it opens. */
    fun enterGame(before: () -> Unit = {}): AppActivity {
        agreePrivacy()
        wechatAnswers("wx-code-game")
        runLooper(1000)
        before()
        return next() as AppActivity
    }

    fun launchMain(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The activity the last one started, brought up. */
    fun next(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun show(title: String, root: View?): String {
        val out = StringBuilder("== $title\n")
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            out.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(id?.let { " #$it" } ?: "")
                .append(text?.let { " \"$it\"" } ?: "").append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        root?.let { walk(it, 1) }
        return out.toString().also { print(it) }
    }

    fun show(activity: Activity) = show(activity.javaClass.simpleName, activity.window.decorView)
}
