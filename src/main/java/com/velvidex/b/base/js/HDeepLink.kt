package com.velvidex.b.base.js

import android.app.Activity
import android.os.Bundle
import com.velvidex.base.business.browser.BrowserActivity
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap
import java.util.Locale

object HDeepLink {
    /**
     * jump compares these strings exactly, so case and the mix of '_' and '-' matter; this
     * constant and joinQQGroup have no branch and fall to else.
     */
    const val Login_PAGE = "ne://login_page"

    const val TAB_TASK = "ne://tab_task"

    //发现 tab
    const val TAB_LUCKY = "ne://tab_lucky"

    //我的 tab
    const val TAB_ME = "ne://tab_me"

    //阅读赚钱
    const val READ_TASK = "ne://read_task"

    //小说赚钱
    const val NOVEL_TASK = "ne://novel-task"

    const val joinQQGroup = "ne://joinQQGroup"

    //注销、账号安全
    const val OPEN_ME = "ne://profile"

    //签到走路
    const val OPEN_WALK = "ne://go-home"

    //新人红包
    const val NEW_USER_BAG = "ne://new-user-bag"

    //关于我们
    const val OPEN_ABOUT = "ne://about"

    //用户协议
    const val OPEN_AGREEMENT = "ne://agreement"

    //隐私政策
    const val OPEN_PRIVACY = "ne://privacy"

    //登录态拉起
    const val LOGIN = "ne://login"

    //步数任务
    const val OPEN_BONUS = "ne://openBonus"

    //领取奖励（普通激励视频）
    const val REWARD_VIDEO = "ne://reward_video"

    //在线客服
    const val OPEN_KEFU = "ne://go_kefu"

    //静默在线客服
    const val OPEN_KEFU_H5 = "ne://go_kefu_h5"

    //电量宝任务
    const val BATTERY_TASK = "ne://battery_task"

    //通知栏任务
    const val NOTIFICATION_TASK = "ne://notification_task"

    // 60秒精选 看世界
    const val OPEN_60_TASKS = "ne://open60sTasks"

    // 读取应用列表
    const val CHECK_APP_TASK = "ne://check_app_task"

    // 推广--成功邀请
    const val INVITE_FRIEND = "ne://invite_friend"

    // 个人详情--推广--收益明细
    const val INVITE_INCOME = "ne://invite_income"

    // 个人详情--推广二维码页
    const val INVITE_CODE = "ne://invite-code"

    //我的算力页面
    const val COMPUTE_ABILITY = "ne://my-calculature"

    //付费弹窗-提升安装率
    const val OPEN_IMPROVE_INSTALL = "ne://openImproveInstall"

    //打开H5 网页
    const val OPEN_WEB = "ne://open-web"

    //打开H5 网页(无顶部栏)
    const val OPEN_WEB_NO_ACTIONBAR = "ne://open-web-no-actionbar"

    //打开邀请页面
    const val INVITE_PAGE = "ne://invite-page"

    //打开短剧列表
    const val OPEN_DRAMA = "ne://open_drama"

    //打开截片列表页面
    const val CLIP_VIDEO = "ne://clip_video"

    //立即兑换
    const val WRITE_OFF = "ne://write_off"

    //设置管家白名单
    const val SETTING_WHITELIST = "ne://setting-whitelist"

    fun jump(activity: Activity?, schema: String?, fromTab: Boolean): Boolean {
        // Rejects before parsing, so null or blank input never reaches parse.
        if (schema.isNullOrBlank() || activity == null) return false
        val params = HashMap<String, String>()
        when (parse(schema, params)) {
            // 打开我的 tab
            TAB_ME -> {}
            // 打开发现 tab
            TAB_LUCKY -> {
                // The only branch that finishes the calling activity.
                activity.finish()
            }
            TAB_TASK -> {}
            OPEN_ME -> {}
            LOGIN -> {}
            BATTERY_TASK -> {}
            OPEN_IMPROVE_INSTALL -> {
            }
            OPEN_60_TASKS -> {
                val title = params["url"] ?: ""
            }
            REWARD_VIDEO -> {
            }
            NEW_USER_BAG -> {
            }
            COMPUTE_ABILITY -> {
            }
            NOVEL_TASK -> {

            }
            OPEN_BONUS -> {

            }
            OPEN_WEB -> {
                val url = params["url"] ?: ""
                // A missing or blank url opens nothing, yet the method still returns true.
                if (url.isNotBlank()) {
                    BrowserActivity.start(activity, url)
                }
            }
            // 阅读赚钱
            READ_TASK -> {
                var url = params["url"]
                val inner = params["inner"]
                val time = params["time"]
                val taskId = params["taskId"]
                val gold = params["gold"]
                val type = params["type"]
                val skip = params["skip"]
                // All four keys must be present and non-empty; gold, type and skip are optional at
                // this point.
                if (taskId.isNullOrEmpty() || inner.isNullOrEmpty() || time.isNullOrEmpty() || url.isNullOrEmpty()) {
                    return false
                }
                try {
                    // parseParam already decoded the value once, so this second pass turns a
                    // doubly encoded url such as "http%253A" into "http:".
                    url = URLDecoder.decode(url, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                if ("1" == inner) {
                    // A missing or non-numeric skip becomes 0, while a non-numeric time or taskId,
                    // or a missing or bad gold, makes jump return false; for example gold=abc
                    // fails.
                    val skipCount = skip?.toIntOrNull() ?: 0
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putInt("time", time.toIntOrNull() ?: return false)
                    bundle.putInt("taskId", taskId.toIntOrNull() ?: return false)
                    bundle.putInt("gold", gold?.toIntOrNull() ?: return false)
                    bundle.putString("rewardType", type)
                    bundle.putInt("skip", skipCount)
                } else if ("0" == inner) {
                }
            }
            CHECK_APP_TASK -> {
                // taskId must parse as an Int, otherwise the link is reported as not handled.
                val isCanClick: Int = params["taskId"]?.toIntOrNull() ?: return false

            }
            INVITE_CODE -> {

            }
            else -> {
                // 其他 schema 不拦截
                return false
            }
        }

        return true
    }

    /**
     * 是否是 https/http
     *
     * @param url
     */
    fun isHttp(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val lowerUrl = url.lowercase(Locale.ROOT)
        return lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")
    }

    /**
     * 是否是 ne://
     *
     * @param url
     */
    fun isNe(url: String?): Boolean {
        // Unlike isHttp this check is case-sensitive, and null yields false.
        return url?.startsWith("ne://") ?: false
    }

    fun parse(schema: String, params: HashMap<String, String>): String {
        var deeplinkSchema = schema
        if (schema.contains("?")) {
            deeplinkSchema = schema.substring(0, schema.indexOf("?"))
            val deeplinkParam = schema.substring(schema.indexOf("?") + 1)
            if (deeplinkParam.contains("&")) {
                val matches = deeplinkParam.split("&")
                for (kvPairStr in matches) {
                    parseParam(kvPairStr, params)
                }
            } else {
                parseParam(deeplinkParam, params)
            }
        }
        return deeplinkSchema
    }

    /**
     * 解析 k-v 对
     * @param kvPairStr
     * @param params
     */
    private fun parseParam(kvPairStr: String, params: HashMap<String, String>) {
        var kvPairStr = kvPairStr
        // A pair without '=' gives one element and is skipped; "k=" gives ["k", ""] and stores an
        // empty value; for "a=b=c" only "b" is kept.
        val kv = kvPairStr.split("=").toTypedArray()
        try {
            if (kv.size > 1) {
                // The one-argument decode uses the platform default charset and turns '+' into a
                // space; a stray '%' like "50%" throws and goes to the catch.
                params[kv[0]] = URLDecoder.decode(kv[1])
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                kvPairStr = kv[1]
                // 将未构成合法转义的 % 替换为 %25
                val reg = "%(?![0-9a-fA-F]{2})"
                kvPairStr = Regex(reg).replace(kvPairStr, "%25")
                params[kv[0]] = URLDecoder.decode(kvPairStr)
            } catch (te: Exception) {
                // If the retry also fails, the parameter is left out of the map.
                te.printStackTrace()
            }
        }
    }
}
