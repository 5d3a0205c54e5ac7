package com.velvidex.app

import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.velvidex.app.AppHarness.dialog
import com.velvidex.app.AppHarness.freshPhone
import com.velvidex.app.AppHarness.launchMain
import com.velvidex.app.AppHarness.next
import com.velvidex.app.AppHarness.runLooper
import com.velvidex.app.AppHarness.sendAwayAndBack
import com.velvidex.app.AppHarness.server
import com.velvidex.app.AppHarness.show
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.library.tool.MStore
import org.cocos2dx.javascript.AppActivity
import org.robolectric.Robolectric
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The start command (README): the app from MApp and MainActivity to the game page, on a first open. */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun start() {
        // Robolectric keeps log output to itself, so it goes to stdout here to be read next to the
        // requests printed at the end.
        ShadowLog.stream = System.out
        freshPhone()
        MStore.putInt("key_open_app_times", 5) // this phone's sixth open: hot splashes come from the sixth on
        val main = launchMain()
        // Wait for the privacy dialog to show, because dialog()!! and the click below throw while
        // it is still absent.
        runLooper { dialog()?.isShowing == true }
        show(main)
        show("privacy dialog", dialog()!!.window!!.decorView)
        dialog()!!.findViewById<View>(com.velvidex.base.R.id.tv_agree).performClick()
        // The login page opens only after the common config request; the extra 3000 ms give it
        // time to come up.
        runLooper { server.requests.any { it.endsWith("/app/common") } }
        runLooper(3000)
        val login = next()!!
        show(login)
        // this build logs in through WeChat; its app is not here: play its part, answering with a code
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
            .onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code-run"; state = WXPlatform.STATE_LOGIN })
        // The game page follows only once the WeChat code has turned into a stored login.
        runLooper { AppCache.User.isLogin() }
        runLooper(1000)
        val game = next()!!
        show(game)
        // the game's calls into native code, as the cocos game makes them
        JsCallNative.hideLoading("")
        // Same order as in enterGameWithAds: first the ad gateway config, then time for the ad
        // caches to fill.
        runLooper { server.requests.contains("POST /ap-gateway/ap/v1.2/getConfig") }
        runLooper(3000)
        JsCallNative.callNativeVideo("""{"function":"onVideoDone","position":1}""")
        runLooper { AppActivity.jsCalls.any { it.contains("onVideoDone") } }
        // the game sent to the background and brought back: the hot splash comes up over it
        sendAwayAndBack()?.let { runLooper(3000); show(it) }
        JsCallNative.G1710.openNativeView("""{"type":"about"}""")
        runLooper(500)
        next()?.let { show(it) }
        // These three dumps are the run's output: JS calls, app server requests and stat events,
        // in the order they happened.
        println("== JS the native code ran in the game:\n" + AppActivity.jsCalls.joinToString("\n") { "  $it" })
        println("== requests the app server answered:\n" + server.requests.joinToString("\n") { "  $it" })
        println("== stat events uploaded to the stat server:\n  " + server.statEvents.joinToString(" "))
    }
}
