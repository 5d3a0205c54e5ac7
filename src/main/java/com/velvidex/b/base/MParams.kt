/*
 * Builds the JSON request body shared by network calls. `with()` makes an empty builder and
 * chained `put` calls add entries to one JSONObject, which `getParams` returns. `putDefault` adds
 * device, app, channel, user and environment fields, including lock flags taken from
 * `Lock.isLock`. Callers can chain their own `put` calls before or after it, and the last value
 * written for a key is the one kept.
 */
package com.velvidex.b.base

import android.content.res.Resources
import android.os.Build

import com.gyf.immersionbar.ImmersionBar
import com.velvidex.base.business.base.BaseApp.Companion.getAppInfo
import com.velvidex.base.business.base.BaseApp.Companion.getInstance
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache.Lock
import com.velvidex.base.business.cache.AppCache.User
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MWebView

import org.json.JSONObject

class MParams {
    companion object{
       @JvmStatic
       fun with():MParams{
           return MParams()
       }
    }
    /**
     * Every `put` on this instance writes into this single object. `getParams` returns the same
     * reference, not a copy.
     */
    private val jsonObject = JSONObject()

    fun getParams(): JSONObject {
        return jsonObject
    }

    /**
     * A null value is skipped, so its key is left out entirely rather than sent as JSON null. A
     * non-null value replaces any earlier value under the same key.
     */
    fun put(key: String, value: Any?): MParams {
        if (value == null) return this
        jsonObject.put(key, value)
        return this
    }

    /*
     * 注意:需要传下面基本参数，请使用该方法
     */
    fun putDefault(): MParams {
        // Numeric flags are sent as 1/0 ints, while the `isVivoLock`, `isOppoLock` and
        // `isMarketLock` entries are sent as booleans. `isAnonymous` is converted to a string.
        // `env` is "production" unless `NetHost.isOffline()`, in which case getTestEnv picks the
        // value.
        return put("hostSuffix", NetHost.getCurrentHostSuffix())
            .put("isLock", if (Lock.isLock) 1 else 0)
            .put("locked", if (Lock.isLock) 1 else 0)
            .put("BLACK_SHOW_WITHDRAW_RULE", if (Lock.isLock) 1 else 0)
            .put("isVivoLock", ChannelUtils.isMarketViVo() && Lock.isLock)
            .put("isOppoLock", ChannelUtils.isMarketOppo() && Lock.isLock)
            .put("isMarketLock", FlavorUtils.isMarketApp() && Lock.isLock)
            .put("isPassAndMarket", if (FlavorUtils.isClipApp()) 0 else 1)
            .put("isPass", isPassLogic())
            .put("oaid", getAppInfo().oaid())
            .put("deviceId", getAppInfo().oaid())
            .put("androidId", getAppInfo().androidId())
            .put("os", "android")
            .put("osVersion", Build.VERSION.RELEASE)
            .put("brand", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("ua", MWebView.ua())
            .put("channel", getAppInfo().channel())
            .put("pkg", getAppInfo().applicationId())
            .put("pkgId", getAppInfo().pkgId())
            .put("appId", getAppInfo().appId())
            .put("channel", getAppInfo().channel())
            .put("appVersion", getAppInfo().appVersion())
            .put("VERSION_CODE", getAppInfo().appVersionCode())
            .put("bs", "default")
            .put("currentChannel", getAppInfo().channel())
            .put("isNewUser", 1)
            .put("gps", "0.0,0.0")
            .put("mac", "")
            .put("accessKey", User.accesskey)
            .put("userId", User.userId)
            .put("env", if (NetHost.isOffline()) getTestEnv() else "production")
            .put("targetApi", Build.VERSION.SDK_INT)
            .put("statusHeight", getStatusHeight())
            .put("isAnonymous", User.isAnonymous.toString())
            .put("cityCode", "33")
            .put("PACKAGE_TYPE", getAppInfo().flavor())
    }

    private fun getStatusHeight(): Int {
        // Scales the status bar height to a 1334-pixel reference screen height. For example, a 72
        // px bar on a 2668 px tall display gives 72 × 0.5 = 36. The result is truncated to an int.
        return (ImmersionBar.getStatusBarHeight(getInstance()) * (1334f / Resources.getSystem().displayMetrics.heightPixels)).toInt()
    }

    /**
     * Returns 0 only when all of these hold: the group is G5, the channel is not "cbd" + product +
     * "12b", the app is not a market app, it is a TouFang or ShenHe app, and `Lock.isLock` is
     * true. Every other path returns 1.
     */
    private fun isPassLogic(): Int {
        if (GroupUtils.isG5()) {
            if (ChannelUtils.getChannel() == "cbd" + getAppInfo().product() + "12b") {
                return 1
            } else if (FlavorUtils.isMarketApp()) {
                return 1
            } else if (FlavorUtils.isTouFangApp() || FlavorUtils.isShenHeApp()) {
                return if (Lock.isLock) {
                    0
                } else 1
            }
        }
        return 1
    }

    /**
     * Used only for offline hosts: the G5 group reports "test" and all other groups report
     * "debug".
     */
    private fun getTestEnv(): String {
        return if (GroupUtils.isG5()) {
            "test"
        } else "debug"
    }
}
