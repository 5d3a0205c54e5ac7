package com.velvidex.b.base.js

import android.Manifest
import android.app.NotificationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.app.AppHarness.dialog
import com.velvidex.app.AppHarness.enterGame
import com.velvidex.app.AppHarness.freshPhone
import com.velvidex.app.AppHarness.next
import com.velvidex.app.AppHarness.runLooper
import com.velvidex.app.AppHarness.sendAwayAndBack
import com.velvidex.app.AppHarness.server
import com.velvidex.app.AppHarness.statEvents
import com.velvidex.b.base.AboutActivity
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.SplashHotActivity
import com.velvidex.b.base.clip.CashResultActivity
import com.velvidex.b.base.clip.ClipInstallActivity
import com.velvidex.b.base.clip.ClipVideoActivity
import com.velvidex.b.base.dialog.RealNameAuthDialog
import com.velvidex.b.base.dialog.UnRegisterConfirmDialog
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.notification.GangplankActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.tool.MStore
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The game's calls into native code (JsCallNative) and what they bring about, from the game's activity. */
@RunWith(RobolectricTestRunner::class)
class GameBridgeTest {
    @Before
    fun phone() {
        freshPhone()
        AppActivity.jsCalls.clear()
    }

    @Test
    fun loadingOverlayHidesWhenTheGameSaysSoAndItsLoadIsReported() {
        val content = enterGame().findViewById<ViewGroup>(android.R.id.content)
        val loading = content.getChildAt(content.childCount - 1)
        assertEquals(View.VISIBLE, loading.visibility)
        JsCallNative.hideLoading("")
        JsCallNative.gameLoadOver("""{"hotUpdateTime":1200}""")
        runLooper(100)
        assertEquals(View.GONE, loading.visibility)
        assertTrue(statEvents().contains("GameLoadOver"))
    }

    @Test
    fun statEventTheGameCausesReachesTheStatServer() {
        enterGame()
        JsCallNative.hitClick("""{"click":"shop"}""")
        runLooper { "ClickEvent" in server.statEvents }
        assertTrue(server.statEvents.toString(), "ClickEvent" in server.statEvents)
    }

    @Test
    fun realNameDialogTakesOnlyAValidIdNumberOfAnAdult() {
        enterGame { AppCache.Lock.lockTwo = true } // the server's lock check locked this phone: the game asks for the real name
        runLooper { dialog()?.isShowing == true }
        dialog()!!.findViewById<View>(R.id.tv_agree_continue).performClick()
        runLooper { dialog() is RealNameAuthDialog }
        val auth = dialog()!!
        auth.findViewById<EditText>(R.id.editText_name).setText("张三")
        for (id in listOf("110105194912310021", "11010520201231002X", "11010519491231002X")) { // check digit wrong, a minor, valid
            auth.findViewById<EditText>(R.id.editText_id_card).setText(id)
            auth.findViewById<View>(R.id.tv_agree_continue).performClick()
            runLooper(300) { !auth.isShowing }
        }
        assertEquals(1, server.requests.count { it == "POST /bp-extra-service/cert/match" })
        assertFalse(auth.isShowing)
        assertTrue(MStore.getBoolean("has_show_real_name_toast", false))
    }

    @Test
    fun cancellingTheAccountLogsOutAndLeavesTheGame() {
        val game = enterGame()
        JsCallNative.G1710.openNativeView("""{"type":"unRegist"}""")
        runLooper { dialog() is UnRegisterConfirmDialog }
        dialog()!!.findViewById<View>(R.id.tv_bt).performClick()
        runLooper { game.isFinishing }
        assertTrue(server.requests.contains("GET /bp/user/cancelUser"))
        assertFalse(AppCache.User.isLogin())
    }

    @Test
    fun deepLinkOpensTheWebPageAndAnswersTheGame() {
        val game = enterGame()
        JsCallNative.G1710.openNativeView("""{"url":"ne://open-web?url=https%3A%2F%2Fexample.com%2Fpage"}""")
        runLooper(100)
        val web = shadowOf(game).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, web.component!!.className)
        assertTrue(web.extras.toString().contains("https://example.com/page"))
        assertEquals("cc.NativeUtils.openNativeViewCallback('{\"result\":true}')", AppActivity.jsCalls.last())
    }

    @Test
    fun aWebPageGetsTheCameraAndMicrophoneOnlyOnTheServiceChat() {
        val game = enterGame()
        shadowOf(game.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        BrowserActivity.start(game, "https://example.com/page") // as the game's deep link opens any page
        val chrome = shadowOf(next()!!.findViewById<WebView>(com.velvidex.base.R.id.browser_web)).webChromeClient
        fun ask(origin: String): String {
            var answer = "none"
            chrome.onPermissionRequest(object : PermissionRequest() {
                override fun getOrigin(): Uri = Uri.parse(origin)
                override fun getResources() = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                override fun grant(resources: Array<String>?) { answer = "grant" }
                override fun deny() { answer = "deny" }
            })
            return answer
        }
        assertEquals("deny", ask("https://example.com"))
        assertEquals("grant", ask(NetHost.hostYsfChatH5()))
    }

    @Test
    fun aboutPageShowsTheVersionAndOpensTheAgreement() {
        enterGame()
        JsCallNative.G1710.openNativeView("""{"type":"about"}""")
        runLooper(100)
        val about = next() as AboutActivity
        assertTrue(about.findViewById<android.widget.TextView>(R.id.about_app_version).text.startsWith("版本号："))
        about.findViewById<View>(R.id.agreement).performClick()
        assertTrue(shadowOf(about).nextStartedActivity.extras.toString().contains(MUrlGet.userAgreementUrl()))
    }

    @Test
    fun residentNotificationLeadsBackThroughGangplank() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        enterGame()
        runLooper(4000)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(666)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(GangplankActivity::class.java.name, intent.component!!.className)
        assertTrue(Robolectric.buildActivity(GangplankActivity::class.java, intent).setup().get().isFinishing)
    }

    @Test
    fun fakeWithdrawBannerOpensTheCashList() {
        val content = enterGame().findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount
        JsCallNative.fakeWithdraw("""{"popRepeatNum":1,"amount":300000}""")
        runLooper(100) { content.childCount > before }
        content.getChildAt(content.childCount - 1).performClick()
        runLooper(100)
        val cash = next() as CashResultActivity
        assertEquals(1, cash.findViewById<RecyclerView>(R.id.recycler_cash).adapter!!.itemCount)
        assertEquals("300000", MStore.getString("KEY_ALL_RECORD"))
    }

    @Test
    fun fakeVideoLeadsThroughTheFakeDownloadToTheInstallPage() {
        enterGame()
        JsCallNative.fakeVideo("")
        runLooper(100)
        val video = next() as ClipVideoActivity
        video.findViewById<View>(R.id.tv_progress).performClick()
        runLooper(3500) // the fake download's 3 s
        video.findViewById<View>(R.id.tv_progress).performClick()
        assertTrue(next() is ClipInstallActivity)
    }

    @Test
    fun openAndInstallActionsAnswerTheGame() {
        enterGame()
        JsCallNative.G5.handleJsCall("common#open_app", """{"params":{"base64Str":{"appName":"来个烤串","pkgName":"com.velvidex.app","apkFrom":"CSJ"}}}""")
        assertEquals("cc.NativeUtils.common#open_app#callback('{\"message\":\"\",\"code\":1}')", AppActivity.jsCalls.last())
        JsCallNative.G5.handleJsCall("common#install_app", """{"params":{}}""")
        assertEquals("cc.NativeUtils.common#install_app#callback('{\"message\":\"Obj is null\",\"code\":-1}')", AppActivity.jsCalls.last())
    }

    /** In the game, once the ad layer (V1, as the lock check chose) has its config from the ad gateway. */
    private fun enterGameWithAds(before: () -> Unit = {}): AppActivity = enterGame(before).also {
        runLooper { server.requests.contains("POST /ap-gateway/ap/v1.2/getConfig") }
        runLooper(3000) // the ad caches fill
    }

    @Test
    fun rewardVideoAnswersTheGameWithTheServersReward() {
        enterGameWithAds()
        JsCallNative.callNativeVideo("""{"function":"onVideoDone","position":2}""")
        runLooper { AppActivity.jsCalls.any { it.startsWith("cc.NativeUtils.onVideoDone(") } }
        assertTrue(server.requests.contains("GET /shua-lgkc/look/ad/video"))
        assertTrue(AppActivity.jsCalls.last(), AppActivity.jsCalls.last().contains("{\"result\":\"success\",\"redBag\":30,\"gold\":10,"))
    }

    @Test
    fun insertAdShowsOverTheGame() {
        val game = enterGameWithAds()
        val views = { game.findViewById<ViewGroup>(android.R.id.content).childCount + game.container!!.childCount }
        val before = views()
        JsCallNative.alertInsertAdNow("")
        runLooper(5000) { views() > before }
        assertTrue(views() > before)
    }

    @Test
    fun hotSplashShowsOnReturnToTheForeground() {
        MStore.putInt("key_open_app_times", 5) // this phone's sixth open: hot splashes come from the sixth on
        enterGameWithAds()
        val splash = sendAwayAndBack() as SplashHotActivity
        val box = splash.findViewById<ViewGroup>(R.id.layout_splash_container)
        runLooper(5000) { box.childCount > 0 }
        assertTrue(box.childCount > 0)
    }
}
