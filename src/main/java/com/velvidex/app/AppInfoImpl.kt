/*
 * Answers IAppInfo queries with this build's fixed identity values and reads everything else from
 * shared state: device ids come from MDevice, login and lock flags from AppCache, and the channel
 * from ChannelUtils. The version name and code fall back to built-in values unless debug overrides
 * are stored in MStore.
 */
package com.velvidex.app

import com.velvidex.b.base.MParams
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.MStore
import com.velvidex.config.ShellConfig

import org.json.JSONObject

class AppInfoImpl : IAppInfo {

    override fun appName(): String {
        return "来个烤串"
    }

    override fun product(): String {
        return "lgkc"
    }

    override fun applicationId(): String {
        return "com.whyqj.lgkc"
    }

    override fun appId(): String {
        return "1729"
    }

    override fun pkgId(): String {
        return "1334"
    }

    override fun buglyId(): String {
        return "YOUR_BUGLY_APP_ID"
    }

    override fun publicKeyG1(): String {
        return ""
    }

    override fun jsKeyG10(): String {
        return ""
    }

    override fun companyName(): String {
        return "示例企业"
    }

    override fun appVersion(): String {
        val appVersionName = "1.1.0"
        // A value stored under key_debug_app_version_name replaces 1.1.0, and with none stored the
        // default is returned.
        return MStore.getString("key_debug_app_version_name", appVersionName)
    }

    override fun appVersionCode(): Int {
        val appVersionCode = 1100
        // The version code works the same way, with 1100 as the fallback.
        return MStore.getInt("key_debug_app_version_code", appVersionCode)
    }

    override fun adSdkVersion(): String {
        return "10.0.0.0.0.9"
    }

    override fun channel(): String {
        return ChannelUtils.getChannel()
    }

    override fun wxAppId(): String {
        return "YOUR_WX_APP_ID"
    }

    override fun os(): String {
        return "android"
    }

    override fun oaid(): String {
        return MDevice.getOaid()
    }

    override fun deviceId(): String {
        // deviceId returns the same OAID value as oaid().
        return MDevice.getOaid()
    }

    override fun androidId(): String {
        return MDevice.getAndroidId()
    }

    override fun keFuId(): String {
        val kefuId = "YOUR_KEFU_ID"
        // A non-blank customerId in the cached group data wins, while an empty or whitespace-only
        // one falls back to the built-in id.
        if (!AppCache.Group.data.customerId.isBlank()) {
            return AppCache.Group.data.customerId
        }
        return kefuId
    }

    override fun isLogin(): Boolean {
        return AppCache.User.isLogin()
    }

    override fun isLockOne(): Boolean {
        return AppCache.Lock.lockOne
    }

    override fun isLockTwo(): Boolean {
        return AppCache.Lock.lockTwo
    }

    override fun isLock(): Boolean {
        return AppCache.Lock.isLock
    }

    override fun flavor(): String {
        return "toufang"
    }

    override fun gameType(): String {
        return "cocos"
    }

    override fun group(): String {
        return "g5"
    }

    override fun marketChannelUi(): String {
        return "default"
    }

    override fun showGuestLoginButton(): Boolean {
        // Any one of four conditions enables the guest button: a debug build, the ShenHe flavor,
        // group g5 together with the clip flavor, or showGuestBtn set to true in the shell config
        // JSON, where a missing key counts as false.
        return BaseApp.isDebug || FlavorUtils.isShenHeApp() || (GroupUtils.isG5() && FlavorUtils.isClipApp()) || BaseApp.appInfo.getAppShellConfig().optBoolean("showGuestBtn", false)
    }

    override fun getAppShellConfig(): JSONObject {
        return ShellConfig.shellInfo()
    }

    override fun getJsPrams(): JSONObject {
        return MParams.with().putDefault().getParams()
    }

    override fun getOppoKey(): String {
        return "0"
    }

    override fun getOppoSecret(): String {
        return "0"
    }

    override fun containA(): Boolean {
        return false
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun showPrivacyConfirm(): Boolean {
        return false
    }
}
