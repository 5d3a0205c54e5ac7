/*
 * Converts dp to pixels using the application's display density and reports the screen size in
 * pixels. Each size method picks its API by SDK level: on Android R and newer it reads the bounds
 * of the window manager's current window metrics, and on older versions it reads
 * Display.getRealSize, which includes system bar areas. All three use the application context, not
 * an activity.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import android.view.WindowMetrics
import com.velvidex.base.business.base.BaseApp

object MScreen {
    /**
     * Keeps the fraction: 10f dp at density 2.75 gives 27.5f.
     */
    fun dp2px(dp: Float): Float {
        val scale = BaseApp.instance.resources.displayMetrics.density
        return (dp * scale)
    }

    fun dp2px(dp: Int): Int {
        val scale = BaseApp.instance.resources.displayMetrics.density
        // Truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (dp * scale).toInt()
    }

    fun getScreenWidth(): Int {
        val windowManager = BaseApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            return windowMetrics.bounds.width()
        } else {
            val display = windowManager.defaultDisplay
            val outMetrics = Point()
            display.getRealSize(outMetrics)
            return outMetrics.x
        }
    }

    /**
     * Uses the same version split as getScreenWidth and returns the vertical extent.
     */
    fun getScreenHeight(): Int {
        val windowManager = BaseApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            return windowMetrics.bounds.height()
        } else {
            val display = windowManager.defaultDisplay
            val outMetrics = Point()
            display.getRealSize(outMetrics)
            return outMetrics.y
        }
    }

    /**
     * Joins width and height with an asterisk, for example "1080*2400".
     */
    fun getScreenSize(): String {
        val windowManager = BaseApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            return "${windowMetrics.bounds.width()}*${windowMetrics.bounds.height()}"
        } else {
            val display = windowManager.defaultDisplay
            val outMetrics = Point()
            display.getRealSize(outMetrics)
            return "${outMetrics.x}*${outMetrics.y}"
        }
    }
}
