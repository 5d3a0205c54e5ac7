/*
 * Reads typed settings from the app's shell-config JSON object. Most settings come in pairs: a
 * has-method that only checks whether the key is present, and a getter that reads its value with a
 * default. Two presence checks also require a lock flag from AppCache.Lock.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import org.json.JSONObject

object ShellConfigUtils {
    private const val VIDEO_COCOS_PROJECT = "videoCocosProject"
    private const val LOCK_USE_CHANNEL_BG = "lockUseChannelBg"
    private const val FORCE_SHOW_HIDE_LOGIN_HINT = "forceShowOrHideLoginHint"
    private const val IS_NEED_REAL_NAME_AUTH = "isNeedRealNameAuth"
    private const val IS_SHOW_LOGIN_HINT = "isShowLoginHint"
    private const val CHECK_BOX_IS_SELECTED = "checkBoxIsSelected"

    /**
     * new 弹窗URL链接颜色
     */
    const val PRIVACY_DIALOG_URL_LINK_COLOR_ID = "PRIVACY_DIALOG_URL_LINK_COLOR_ID"

    /**
     * 配置服务前缀
     */
    const val SERVER_PREFIX_G5 = "SERVER_PREFIX_G5"

    /**
     * 是否需要更换BGM
     */
    const val IS_USE_BGM = "IS_USE_BGM_G5"

    /**
     * G5 是否跳过回调
     */
    const val IS_NEED_SKIP_CALLBACK_G5 = "IS_NEED_SKIP_CALLBACK_G5"

    /**
     * 使用 A 游戏资源，不使用 B 游戏资源
     */
    const val USE_GAME_RES_A = "USE_GAME_RES_A"

    /**
     * 强制使用 游戏资源背景
     */
    const val FORCE_USE_GAME_BG = "FORCE_USE_GAME_BG"

    /**
     * Getter, not a stored field: each access calls getAppShellConfig() again rather than keeping
     * a copy here.
     */
    private val config: JSONObject get() = BaseApp.appInfo.getAppShellConfig()

    private fun isHasKey(key: String): Boolean = config.has(key)

    fun useServerPrefix(): String {
        // Falls back to appInfo.product() when the key is missing.
        return config.optString(SERVER_PREFIX_G5, BaseApp.appInfo.product())
    }

    fun hasServerPrefix(): Boolean {
        return isHasKey(SERVER_PREFIX_G5)
    }

    fun getColorIdPrivacyDialogUrlLink(): Int {
        // Returns 0 when the key is missing or not numeric.
        return config.optInt(PRIVACY_DIALOG_URL_LINK_COLOR_ID, 0)
    }

    fun configSplashBg():Boolean {
        // True on key presence alone, so FORCE_USE_GAME_BG set to false still counts;
        // forceUseGameBg() reads the actual value.
        return isHasKey(FORCE_USE_GAME_BG)
    }

    /**
     * 是否需要更换BGM
     */
    fun useBgm(): Boolean {
        return config.optBoolean(IS_USE_BGM, false)
    }

    fun useGameResA(): Boolean {
        return config.optBoolean(USE_GAME_RES_A, false)
    }

    fun forceUseGameBg(): Boolean {
        return config.optBoolean(FORCE_USE_GAME_BG,false)
    }

    /**
     * G5 是否跳过回调
     */
    fun isNeedSkipCallbackG5(): Boolean {
        return config.optBoolean(IS_NEED_SKIP_CALLBACK_G5, false)
    }

    /**
     * 是否需要开启实名认证
     */
    fun isRealNameAuthEnabled(): Boolean {
        return config.optBoolean(IS_NEED_REAL_NAME_AUTH, false)
    }
    fun hasRealNameAuthConfig(): Boolean {
        return isHasKey(IS_NEED_REAL_NAME_AUTH)
    }

    /**
     * 是否配置了锁定使用渠道启动图
     */
    fun hasLockUseChannelBg(): Boolean {
        return isHasKey(LOCK_USE_CHANNEL_BG)
    }
    fun hasVideoCocosProject(): Boolean {
        return isHasKey(VIDEO_COCOS_PROJECT)
    }

    /**
     * 锁定使用渠道背景图配置
     */
    fun lockUseChannelBg(): String {
        // Empty string when the key is missing.
        return config.optString(LOCK_USE_CHANNEL_BG)
    }

    /**
     * 强制显示或隐藏登陆提示
     */
    fun hasForceShowOrHideLoginHint(): Boolean {
        return isHasKey(FORCE_SHOW_HIDE_LOGIN_HINT)
    }
    fun forceShowOrHideLoginHint(): Boolean {
        // A missing key reads as false; pair with hasForceShowOrHideLoginHint() to tell unset from
        // false.
        return config.optBoolean(FORCE_SHOW_HIDE_LOGIN_HINT)
    }

    /**
     * 是否显示登陆提示
     */
    fun isShowLoginHint(): Boolean {
        // Checks key presence and AppCache.Lock.isLock(), not the configured value, which
        // getShowLoginHint() reads.
        return isHasKey(IS_SHOW_LOGIN_HINT) && AppCache.Lock.isLock()
    }
    fun getShowLoginHint(): Boolean {
        return config.optBoolean(IS_SHOW_LOGIN_HINT)
    }

    /**
     * 隐私政策是否默认勾选展示
     */
    fun checkBoxIsSelected(): Boolean {
        // Same pattern with AppCache.Lock.lockTwo: a key set to false with lockTwo true still
        // returns true.
        return isHasKey(CHECK_BOX_IS_SELECTED) && AppCache.Lock.lockTwo
    }
    fun getCheckBoxIsSelected(): Boolean {
        return config.optBoolean(CHECK_BOX_IS_SELECTED)
    }
}
