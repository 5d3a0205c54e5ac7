/*
 * Pins font scale to 1.0 so text ignores the system font-size setting.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import android.content.res.Configuration
import com.velvidex.base.business.base.BaseApp

object UIUtils{

    fun applyFixedFontScale(ctx: Context?): Context {
        // A null context falls back to the application instance.
        val base = ctx ?: BaseApp.instance
        val config = Configuration(base.resources.configuration)

        // 如果已经是固定比例，避免重复创建
        if (config.fontScale == 1.0f) return base

        config.fontScale = 1.0f
        return base.createConfigurationContext(config)
    }
}
