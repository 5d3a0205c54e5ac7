package com.velvidex.base.business.enter.before

import android.app.Activity
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 记录设备是否开启USB调试(adb)，状态变化时再次上报
 */
object CheckAbdMode {

    private var lastAdb: Boolean? = null
    private var observer: ContentObserver? = null

    fun initCheckAdb(activity: Activity) {
        val context = activity.applicationContext
        report(context)
        if (observer == null) {
            observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    report(context)
                }
            }.also {
                context.contentResolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global.ADB_ENABLED), false, it)
            }
        }
    }

    fun releaseCheckAdb(activity: Activity) {
        observer?.let { activity.applicationContext.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    private fun report(context: Context) {
        val adb = Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
        if (adb != lastAdb) {
            lastAdb = adb
            MLog.d("adb调试模式：$adb")
            MStatNew.hitReportAdbMode("adbEnabled=$adb")
        }
    }
}
