/*
 * Sets the login screen's background and title images from a channel key in shell config.
 * Drawables are looked up by name at runtime, and the "other" set is the fallback. While the app
 * is locked, lock-specific names are tried first.
 */
package com.velvidex.base.business.utlis

import android.widget.ImageView
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache

object BgUtils {

    fun bgShow(bg: ImageView, title: ImageView) {
        // Without a configured key, both views keep whatever image they already had.
        if (!ShellConfigUtils.hasLockUseChannelBg()) return
        val channelBgKey = ShellConfigUtils.lockUseChannelBg()
        // A key that is neither in this set nor "other" leaves the views unchanged.
        if (channelBgKey in setOf("oppo", "xiaomi", "huawei", "vivo", "honor")) {
            val (bgId, titleId) = getDrawableIds(channelBgKey)
            bg.setImageResource(bgId)
            title.setImageResource(titleId)
        } else if (channelBgKey == "other") {
            bg.setImageResource(R.drawable.login_bg_other)
            title.setImageResource(R.drawable.login_title_other)
        }
    }

    // Picks the first drawable that exists (id != 0), falling back to the "other" resources.
    private fun getDrawableIds(key: String): Pair<Int, Int> {
        // For key "vivo" while locked, login_bg_vivo_lock is tried, then login_bg_lock. While
        // unlocked, only login_bg_vivo is tried.
        val (bgNames, titleNames) = if (AppCache.Lock.isLock()) {
            listOf("login_bg_${key}_lock", "login_bg_lock") to
                    listOf("login_title_${key}_lock", "login_title_lock")
        } else {
            listOf("login_bg_$key") to listOf("login_title_$key")
        }
        val bgRes = bgNames.map { getDrawableByName(it) }.firstOrNull { it != 0 } ?: R.drawable.login_bg_other
        val titleRes = titleNames.map { getDrawableByName(it) }.firstOrNull { it != 0 } ?: R.drawable.login_title_other
        return bgRes to titleRes
    }

    private fun getDrawableByName(name: String): Int {
        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        return BaseApp.instance.resources.getIdentifier(name, "drawable", BaseApp.instance.packageName)
    }
}
