/*
 * Forwards an already caught throwable to Bugly crash reporting, but only when the app is not
 * running as a debug build.
 */
package com.velvidex.base.library.tool

import com.tencent.bugly.crashreport.CrashReport
import com.velvidex.base.business.base.BaseApp
import kotlin.jvm.JvmStatic

object BuglyUtils {
    @JvmStatic
    fun postCatchedException(throwable: Throwable) {
        if (!BaseApp.isDebug()) {
            CrashReport.postCatchedException(throwable)
        }
    }
}
