/*
 * Shows toasts from any thread. Calls made off the main thread are posted to a Handler on the main
 * looper, and calls already on the main thread show the toast directly. Blank text is ignored.
 * showDebug only shows a toast when logging is enabled.
 */
package com.velvidex.base.library.tool

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog

/**
 * 逻辑层Toast入口, 自动处理非UiThread Toast
 */
object MToast {
    fun show(text: String) {
        if (text.isBlank()) return

        // showLong takes its duration as a parameter, so passing LENGTH_SHORT here makes the toast
        // short.
        showLong(text, Toast.LENGTH_SHORT)
    }

    fun showLong(text: String, duration: Int = Toast.LENGTH_LONG) {
        if (text.isBlank()) return

        // A thread without a looper gets null here, which also differs from the main looper, so
        // the toast is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(BaseApp.instance, text, duration).show()
            }
        } else {
            Toast.makeText(BaseApp.instance, text, duration).show()
        }
    }

    fun showView(view: View) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                doShowView(view)
            }
        } else {
            doShowView(view)
        }
    }

    private fun doShowView(view: View) {
        // Failures while building or showing the custom-view toast are printed, not rethrown.
        try {
            val toast = Toast(BaseApp.instance)
            toast.view = view
            toast.duration = Toast.LENGTH_LONG
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showDebug(text: String) {
        if (MLog.isLogEnable()) {
            show(text)
        }
    }
}
