package com.velvidex.app

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import android.media.MediaPlayer
import com.meltezo.adbase.R as ADR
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
import com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity
import com.meltezo.adbase.innerdiylock.player.MuteVideoView
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdVideoData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.model.AdInfoEntity
import com.meltezo.base.sdk.ad.model.ApkEntity
import com.elravo.sdk.util.FileStorage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import com.elravo.sdk.business.cache.RealTimeConfig
import com.elravo.sdk.business.engine.AdTaskDispatcher
import com.elravo.sdk.business.engine.TaskQueue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import org.robolectric.android.controller.ActivityController
import com.meltezo.adv2.model.cache.AdCacheManagerV2
import com.meltezo.adv2.model.cache.bidding.BiddingCacheService
import standin.AppServer
import standin.AdGateway
import standin.Ads
import java.time.Duration
import java.util.concurrent.locks.LockSupport

/** Runs the app in Robolectric against the app server's stand-in and tells what each screen shows. */
object AppHarness {
    val server by lazy { AppServer("stubs/standin/app-server.json", System.getProperty("standin.keystore")) }

    /** A first open on this phone: an empty store, the app pointed at the stand-in by its setting only. */
    fun freshPhone() {
        ShadowLog.stream = System.out
        MStore.clearAll()
        freshProcess()
        // a new process: no tap remembered from an earlier run (its clock restarts with each test)
        DoubleClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(DoubleClick, 0L)
        server.failWith = 0
        // an earlier test's last requests, still on their way, land before this phone's begin
        var seen = -1
        // Waits until the request count stays the same across a 300 ms sleep. Only then is the
        // list cleared, so late arrivals from the previous test are not counted here.
        while (seen != server.requests.size) { seen = server.requests.size; Thread.sleep(300) }
        server.requests.clear()
        server.statEvents.clear()
        server.noah.failWith = 0
        server.hc.failWith = 0
        listOf(server.noah.requests, server.noah.statsUploads, server.noah.events, server.hc.adRequests, server.hc.hits).forEach { it.clear() }
        AdGateway.noah = false
        statQueue().clear()
        // the ad networks' stand-ins back to their default prices and fill (an earlier test may have changed them)
        (Ads::class.java.getDeclaredField("PRICES").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        AdCacheManagerV2.getInstance().init(true) // nor V2's ads cached by an earlier test
        BiddingCacheService.getInstance().clearBiddMp()
        MLog.setLogEnable(true) // the app's own debug log switch: the log shows each stat event as it goes
        val app = RuntimeEnvironment.getApplication()
        // what every phone and installed apk has and Robolectric leaves empty
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d0c2e9b7f3a41")
        // The host suffix is stored and also copied into NetHost. The running process uses it
        // straight away, without reading the store again.
        MStore.putString("key_host_suffix", "lgkc.test:${server.port()}")
        NetHost.currentHostSuffix = MStore.getString("key_host_suffix")
    }

    /**
     * The host's part at process start, for this test's app: the lifecycle initializer that the manifest names is
     * created (Robolectric creates providers only when asked), and the network state permission a phone grants.
     * The process lifecycle is one for the whole test run: its activity counts start from zero, back in CREATED.
     */
    private fun freshProcess() {
        val app = RuntimeEnvironment.getApplication()
        top = null
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        listOf("mStartedCounter", "mResumedCounter").forEach { ProcessLifecycleOwner::class.java.getDeclaredField(it).apply { isAccessible = true }.setInt(ProcessLifecycleOwner.get(), 0) }
        listOf("mPauseSent", "mStopSent").forEach { ProcessLifecycleOwner::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(ProcessLifecycleOwner.get(), true) }
        // The authority is the package name plus ".lifecycle-process".
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
    }

    /** Noah as in a new process, once in the game: no task still queued nor real-time config left by an earlier test's threads. */
    fun freshNoah() {
        // Private fields are read by reflection. Every slot's queued tasks are dropped.
        val queue = AdTaskDispatcher::class.java.getDeclaredField("taskQueue").apply { isAccessible = true }.get(AdTaskDispatcher.getInstance())
        (TaskQueue::class.java.getDeclaredField("slotQueues").apply { isAccessible = true }.get(queue) as MutableMap<*, *>).clear()
        RealTimeConfig.getInstance().clear()
    }

    /** Noah's setting for its first mediation config request, in the config file it keeps: [url] (backup: [url]_bk). */
    fun pointNoahAt(url: String) {
        // The backup is the URL with "_bk" appended, e.g. …/mediations becomes …/mediations_bk.
        val global = JSONObject().put("config_url", url).put("config_url_bk", url + "_bk")
        FileStorage(RuntimeEnvironment.getApplication(), "noah_config").write(JSONObject().put("global_config", global).toString())
    }

    /** The stat events waiting for SensorsData (not started on a first open). */
    private fun statQueue() = MStat::class.java.getDeclaredField("beforeInitStatDataList").apply { isAccessible = true }.get(null) as MutableCollection<*>

    /**
     * Queued event names, plus each log line's text between "埋点：" and " ｜". Lines without the
     * marker give "" and are dropped.
     */
    fun statEvents(): List<String> =
        statQueue().map { MStat::class.java.getDeclaredField("eventName").apply { isAccessible = true }.get(it) as String } +
            ShadowLog.getLogs().mapNotNull { it.msg.substringAfter("埋点：", "").substringBefore(" ｜").ifEmpty { null } }

    /** Runs the main looper, its clock in step, while the app's requests go on, until [done] or [ms] pass. */
    fun runLooper(ms: Long = 15000, done: () -> Boolean = { false }) {
        // Runs ms/20 steps, e.g. 15000 gives 750. Each step advances the looper clock 20 ms,
        // checks done, then parks 20 ms of real time so background threads progress. It returns
        // quietly on timeout.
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
        // Waits for the request to /app/common while the main activity is still not finishing.
        runLooper { server.requests.any { it.endsWith("/app/common") } && main.isFinishing.not() }
        // After 3 s more, the activity started next must be the login page, or the cast fails.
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
        // The activity the login started must be the game, or the cast fails.
        return next() as AppActivity
    }

    /** The activity on top, as the harness brought it up. */
    private var top: ActivityController<out Activity>? = null

    fun launchMain(): Activity = Robolectric.buildActivity(MainActivity::class.java).also { top = it }.setup().get()

    /** The app sent away (its top activity paused and stopped) and brought back (started and resumed); the screen it then opens. */
    fun sendAwayAndBack(): Activity? {
        top!!.pause().stop()
        // Waits 1000 ms, past the 700 ms delay, so the process is known to be in the background
        // before the app returns.
        runLooper(1000) // the process lifecycle sends its pause and stop 700 ms after the last activity pauses
        top!!.restart().resume()
        runLooper(100)
        return next()
    }

    /** The top activity paused (another app over it) for [seconds], then resumed. */
    fun pausedFor(seconds: Long) {
        top!!.pause()
        // Advances only the looper's clock by [seconds] while paused. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        top!!.resume()
    }

    /** The activity the last one started, brought up over the one on top, which is paused, stopped, and destroyed if it finished. */
    fun next(): Activity? {
        // Returns null when nothing was started since the last call.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // The covered activity is paused before the new one is set up, and stopped after. It is
        // destroyed only if it finished, otherwise it stays stopped underneath.
        val covered = top?.pause()
        top = Robolectric.buildActivity(cls, intent).setup()
        covered?.stop()?.takeIf { it.get().isFinishing }?.destroy()
        return top!!.get()
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun show(title: String, root: View?): String {
        val out = StringBuilder("== $title\n")
        fun walk(v: View, depth: Int) {
            // Skips invisible views together with all their children.
            if (v.visibility != View.VISIBLE) return
            // Only positive ids are looked up. Ids with no entry name are shown without a name.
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

    /** Why the last [loadVideo] failed. */
    var adError: String? = null

    /** A reward video from MixAdLoader for the game's video position, as G5AdVideo asks for one (null: it failed). */
    fun loadVideo(): CAdVideoData<*>? {
        var got: CAdVideoData<*>? = null
        // Cleared first, so a failure from an earlier call is not read as this one's.
        adError = null
        MixAdLoader.getInstance().loadVideo(BaseAdRequestConfig.Builder().setRequestPosId(1006898).setAdPage("test").build(),
            object : AdCallBack<CAdVideoData<*>> {
                override fun onAdLoad(d: CAdVideoData<*>) { got = d }
                // A null message becomes "fail", so adError being non-null always marks the end of
                // the load.
                override fun onAdFail(msg: String?) { adError = msg ?: "fail" }
            })
        // Up to 8 s. The result is null on timeout as well as on failure.
        runLooper(8000) { got != null || adError != null }
        return got
    }

    /** Shows [d] on [a] as G5AdVideo does; its listener's calls, in order, as they come (the looper runs until "show"). */
    fun showVideo(a: Activity, d: CAdVideoData<*>): MutableList<String> {
        val ev = mutableListOf<String>()
        d.setRewardAdListener(object : RewardVideoAdListener {
            override fun onAdClick(i: AdInfoEntity?) { ev += "click" }
            override fun onVideoComplete() { ev += "complete" }
            override fun onAdClose() { ev += "close" }
            override fun onReward(i: AdInfoEntity?) { ev += "reward" }
            @Deprecated("") override fun onAdShow() { ev += "show" }
            // Both show callbacks record "show". An ad that calls both appears twice in the list.
            override fun onAdShowV2(p: String?, s: String?, n: Boolean) { ev += "show" }
            override fun onSkipped() { ev += "skip" }
            override fun onDownloadNotInstall(e: ApkEntity?) {}
            override fun onDownloadStart() {}
            override fun onDownLoading(p: Long, t: Long) {}
            override fun onInstalled(e: ApkEntity?) {}
            override fun onDownloadFinished() {}
        })
        d.showAd(a)
        runLooper(3000) { "show" in ev }
        return ev
    }

    /** The in-house DIY-lock video [d] played to its end on [a]: countdown, mute, feedback, close; the listener's calls. */
    fun playDiyLock(a: Activity, d: CAdVideoData<*>): List<String> {
        val ev = showVideo(a, d)
        val player = next() as DiyLockAdVideoActivity
        val time = player.findViewById<TextView>(ADR.id.tvTime)
        val mute = player.findViewById<MuteVideoView>(ADR.id.videoView)
        // With no decoder available, calling the prepared listener by hand starts the player's
        // count-down.
        shadowOf(mute as VideoView).onPreparedListener.onPrepared(MediaPlayer()) // no decoder here: the host says the video is ready
        runLooper(1100)
        // About 1.1 s in, the countdown must show a count in the twenties.
        assertTrue(time.text.toString(), time.text.matches(Regex("奖励将于2\\d秒后发放")))
        // 30 s paused: the text must still be the countdown, not the reward message.
        pausedFor(30) // sent away while the video plays: the count-down waits for it
        assertTrue(time.text.toString(), time.text.startsWith("奖励将于"))
        player.findViewById<View>(ADR.id.ivVoice).performClick()
        assertTrue(mute.isMuted)
        player.findViewById<View>(ADR.id.tvFeedback).performClick()
        dialog()!!.findViewById<View>(ADR.id.tvReason1).performClick()
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        // A second feedback tap must not open the dialog again; it shows a different toast
        // instead.
        player.findViewById<View>(ADR.id.tvFeedback).performClick()
        assertEquals("您已反馈过", ShadowToast.getTextOfLatestToast())
        // Another 30 s of looper time runs the countdown past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("奖励已发放", time.text.toString())
        player.findViewById<View>(ADR.id.tvClose).performClick()
        runLooper(200)
        return ev
    }
}
