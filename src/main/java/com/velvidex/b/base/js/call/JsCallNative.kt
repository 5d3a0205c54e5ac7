package com.velvidex.b.base.js.call

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.gson.Gson
import com.velvidex.b.base.AboutActivity
import com.velvidex.b.base.ad.HToastViewG10
import com.velvidex.b.base.ad.base.TipList
import com.velvidex.b.base.ad.group.G1710AdShow
import com.velvidex.b.base.ad.group.G5AdShow
import com.velvidex.b.base.clip.CashResultActivity
import com.velvidex.b.base.clip.ClipVideoActivity
import com.velvidex.b.base.dialog.UnRegisterConfirmDialog
import com.velvidex.b.base.js.HDeepLink
import com.velvidex.b.base.js.JSConstant
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.tool.JsApkUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.tool.BuglyUtils
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatEvent
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

/**
 * JS 调原生的静态桥: 游戏以 jsb.reflection.callStaticMethod("com/velvidex/b/base/js/call/JsCallNative", 名称, "(Ljava/lang/String;)Ljava/lang/String;", json)
 * 调用与 JSConstant 同名的方法, 或以 G5.handleJsCall(名称, json) 调用 (含 common#install_app 等动作);
 * json 中 "function" 为回调的 JS 方法名
 */
object JsCallNative {

    private const val TAG = "JS_JSCallNative"
    private val g5AdShow = G5AdShow()
    private val g1710AdShow = G1710AdShow()

    @JvmStatic fun callNativeVideo(json: String) = G5.handleJsCall(JSConstant.G5.CALL_NATIVE_VIDEO, json)
    @JvmStatic fun callNativeVideoWithEcpm(json: String) = G5.handleJsCall(JSConstant.G5.CALL_NATIVE_VIDEO_WITH_ECPM, json)
    @JvmStatic fun alertInsertAd(json: String) = G5.handleJsCall(JSConstant.G5.ALERT_INSERT, json)
    @JvmStatic fun alertInsertAdNow(json: String) = G5.handleJsCall(JSConstant.G5.ALERT_INSERT_NOW, json)
    @JvmStatic fun hideLoading(json: String) = G5.handleJsCall(JSConstant.G5.HIDE_LOADING, json)
    @JvmStatic fun gameLoadOver(json: String) = G5.handleJsCall(JSConstant.G5.GAME_LOAD_OVER, json)
    @JvmStatic fun startVibrate(json: String) = G5.handleJsCall(JSConstant.G5.START_VIBRATE, json)
    @JvmStatic fun startVibrateConfig(json: String) = G5.handleJsCall(JSConstant.G5.START_VIBRATE_CONFIG, json)
    @JvmStatic fun deviceVibrate(json: String) = G5.handleJsCall(JSConstant.G5.DEVICE_VIBRATE, json)
    @JvmStatic fun copyStrToClipboard(json: String) = G5.handleJsCall(JSConstant.G5.COPY_STR, json)
    @JvmStatic fun listDeviceInfo(json: String) = G5.handleJsCall(JSConstant.G5.DEVICE_INFO, json)
    @JvmStatic fun cocosCrash(json: String) = G5.handleJsCall(JSConstant.G5.COCOS_CRASH, json)
    @JvmStatic fun hitPage(json: String) = G5.handleJsCall(JSConstant.G5.HIT_PAGE, json)
    @JvmStatic fun hitClick(json: String) = G5.handleJsCall(JSConstant.G5.HIT_CLICK, json)
    @JvmStatic fun hitLevelPass(json: String) = G5.handleJsCall(JSConstant.G5.HIT_LEVEL, json)
    @JvmStatic fun gameReload(json: String) = G5.handleJsCall(JSConstant.G5.GAME_RELOAD, json)
    @JvmStatic fun tokenExpired(json: String) = G5.handleJsCall(JSConstant.G5.TOKEN_EXPIRED, json)
    @JvmStatic fun logout(json: String) = G5.handleJsCall(JSConstant.G5.LOGOUT, json)
    @JvmStatic fun checkUpdate(json: String) = G5.handleJsCall(JSConstant.G5.CHECK_UPDATE, json)
    @JvmStatic fun navigateOnlineService(json: String) = G5.handleJsCall(JSConstant.G5.ONLINE_SERVICE, json)
    @JvmStatic fun navigatePrivacy(json: String) = G5.handleJsCall(JSConstant.G5.NAVIGATE_PRIVACY, json)
    @JvmStatic fun navigateAgreement(json: String) = G5.handleJsCall(JSConstant.G5.NAVIGATE_AGREEMENT, json)
    @JvmStatic fun getBlackBox(json: String) = G5.handleJsCall(JSConstant.G5.BLACK_BOX, json)
    @JvmStatic fun fakeWithdraw(json: String) = G5.handleJsCall(JSConstant.G5.FAKE_WITHDRAW, json)
    @JvmStatic fun fakeVideo(json: String) = G5.handleJsCall(JSConstant.G5.FAKE_VIDEO, json)
    @JvmStatic fun skip(json: String) = G5.handleJsCall(JSConstant.G5.SKIP, json)

    // 剪辑页是否展示本应用图标与名称: 锁定时不展示
    @JvmStatic
    fun isShowIcon(): Boolean = !AppCache.Lock.isLock()

    object G5 {
        @JvmStatic
        fun handleJsCall(action: String, json: String): String {
            MLog.d(TAG, "$action: $json")
            MStatNew.hitJsFunction(action, json)
            val activity = GameHandler.gameActivity
            val params = runCatching { JSONObject(json) }.getOrDefault(JSONObject())
            when (action) {
                JSConstant.G5.CALL_NATIVE_VIDEO, JSConstant.G5.CALL_NATIVE_VIDEO_WITH_ECPM -> activity.runOnUiThread {
                    g5AdShow.showVideoAD(
                        params.optString("function", action), activity, params.optString("videoFrom", action),
                        params.optInt("adPosition"), AppCache.Group.data.adIds.rewardVideo, params.optInt("position"),
                        params.optJSONArray("toast")?.let { Gson().fromJson(it.toString(), TipList::class.java) }
                    )
                }
                JSConstant.G5.ALERT_INSERT -> activity.runOnUiThread { g5AdShow.showInsertAd(activity, false) }
                JSConstant.G5.ALERT_INSERT_NOW -> activity.runOnUiThread { g5AdShow.showInsertAd(activity, true) }
                JSConstant.G5.HIDE_LOADING -> GameHandler.instance.hideStartLoadingView()
                JSConstant.G5.GAME_LOAD_OVER -> GameHandler.instance.onGameLoadOverAndStart(params.optInt("hotUpdateTime"))
                JSConstant.G5.START_VIBRATE, JSConstant.G5.START_VIBRATE_CONFIG, JSConstant.G5.DEVICE_VIBRATE -> {
                    val vibrated = runCatching {
                        (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                            .vibrate(VibrationEffect.createOneShot(params.optLong("duration", 100), VibrationEffect.DEFAULT_AMPLITUDE))
                    }.isSuccess
                    JsCallNativeDeviceVibrateClosure1x3(json).onResult(vibrated)
                }
                JSConstant.G5.COPY_STR -> activity.runOnUiThread {
                    (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText("cocos", params.optString("str", json)))
                }
                JSConstant.G5.DEVICE_INFO -> return BaseApp.appInfo.getJsPrams().toString()
                JSConstant.G5.COCOS_CRASH -> {
                    MStatNew.hitCrash(json)
                    BuglyUtils.postCatchedException(Exception("cocosCrash: $json"))
                }
                JSConstant.G5.HIT_PAGE -> MStat.hit(MStatEvent.APP_PAGE_VIEW).put("page_name", params.optString("page")).send()
                JSConstant.G5.HIT_CLICK -> MStatNew.hitClick(params.optString("click", json))
                JSConstant.G5.HIT_LEVEL -> MStat.hit(MStatEvent.LEVEL_PASS).put("extend1", params.optString("level")).send()
                JSConstant.G5.GAME_RELOAD -> activity.runOnUiThread {
                    MStatNew.hitCallRestart(action)
                    BaseApp.appFunc.openGamePage(activity)
                    activity.finish()
                }
                JSConstant.G5.TOKEN_EXPIRED, JSConstant.G5.LOGOUT -> reLoginDialog()
                JSConstant.G5.CHECK_UPDATE -> MToast.show("已是最新版本")
                JSConstant.G5.ONLINE_SERVICE ->
                    BrowserActivity.start(activity, NetHost.hostYsfChatH5() + "/client?k=" + BaseApp.appInfo.keFuId())
                JSConstant.G5.NAVIGATE_PRIVACY -> BrowserActivity.start(activity, MUrlGet.userPrivacyUrl())
                JSConstant.G5.NAVIGATE_AGREEMENT -> BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                JSConstant.G5.BLACK_BOX -> return BaseApp.appInfo.deviceId()
                JSConstant.G5.FAKE_WITHDRAW -> {
                    val randoms = params.optJSONArray("randoms")
                    GlobalScope.launch(Dispatchers.Main, block = JsCallNativeG5HandleJsCallClosure1x1x3(
                        AtomicReference(params.optInt("popRepeatNum", 1)), activity, AtomicReference(params.optLong("amount")),
                        AtomicReference(Array<Long?>(randoms?.length() ?: 0) { randoms!!.optLong(it) }) // 随机金额区间 [A, B]
                    ))
                }
                JSConstant.G5.FAKE_VIDEO -> ClipVideoActivity.start(activity)
                JSConstant.G5.SKIP -> MLog.d(TAG, "跳过引导")
                JSConstant.Common.COMMON_INSTALL_APP -> JsApkUtils.installApp(json)
                JSConstant.Common.COMMON_OPEN_APP -> JsApkUtils.openApp(json)
                else -> MLog.e(TAG, "未知调用：$action")
            }
            return ""
        }
    }

    // 登录失效: 提示后退出登录, 回到登录页
    private fun reLoginDialog() {
        val activity = GameHandler.gameActivity
        activity.runOnUiThread {
            AlertDialog.Builder(activity).setMessage("登录已失效，请重新登录").setCancelable(false)
                .setPositiveButton("重新登录") { _, _ ->
                    JsCallNativeReLoginDialogClosure1x1x1().onResult(true)
                    AppCache.User.logout()
                    BaseApp.appFunc.openLoginActivity(activity)
                    activity.finish()
                }.show()
        }
    }

    object G1710 {
        @JvmStatic
        fun showVideoAD(json: String) = g1710AdShow.showVideoAD(json)

        @JvmStatic
        fun showScreenAds(json: String) = g1710AdShow.showScreenAds(json)

        // 打开原生页面: unRegist 注销确认, about 关于我们, 其它按 ne:// 链接跳转
        @JvmStatic
        fun openNativeView(json: String) {
            val params = JSONObject(json)
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                val opened = when (params.optString("type")) {
                    "unRegist" -> true.also {
                        UnRegisterConfirmDialog(activity).setListener(JsCallNativeG1710OpenNativeViewClosure1x2x1x1()).show()
                    }
                    "about" -> true.also { AboutActivity.start(activity) }
                    else -> HDeepLink.jump(activity, params.optString("url"), false)
                }
                NativeCallJs.G1710.callJsFunction(JSConstant.OPENNATIVEVIEWCALLBACK, JSONObject().put("result", opened).toString())
            }
        }

        fun unRegist() {
            MNet.unregisterUser(JsCallNativeG1710UnRegistClosure())
        }

        fun showToast(toastObject: JSONObject) {
            MToast.show(toastObject.optString("toast"))
        }

        fun showToastG10(toastObject: JSONObject) {
            HToastViewG10.awardEarn(toastObject.optInt("status"), toastObject.optInt("need"))
        }
    }

    object Clip {
        fun openCashList(json: String) {
            CashResultActivity.start(GameHandler.gameActivity, json)
        }
    }
}
