/*
 * Returns the device's WebView user agent string, read once from a freshly built WebView and kept
 * in memory for later calls.
 */
package com.velvidex.base.library.tool

import android.os.Looper
import android.webkit.WebView
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object MWebView {
    //获取设备UA，因为WebView初始化必须在主线程所以这边获取在Main调度器执行
    private var ua: String = ""

    /**
     * A blank cached value triggers a read. On failure the error is logged and reported, the value
     * stays blank, and the next call tries again.
     */
    fun ua(): String {
        if (ua.isBlank()) {
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ua = WebView(BaseApp.getInstance()).settings.userAgentString
                } else {
                    // Off the main thread, the caller blocks here until the main thread has built
                    // the WebView and stored the string.
                    runBlocking {
                        withContext(Dispatchers.Main) {
                            ua = WebView(BaseApp.getInstance()).settings.userAgentString
                        }
                    }
                }
            } catch (e: Exception) {
                MLog.e("ua get error Exception:$e")
                MStatNew.hitOtherError("ua get error Exception:$e")
            }
        }
        return ua
    }
}
