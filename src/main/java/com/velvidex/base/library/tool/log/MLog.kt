/*
 * Writes leveled messages to the Android log under a shared tag prefix. While logging is enabled,
 * it also keeps a bounded in-memory list of recent entries that other code can read back. Every
 * level method funnels into one private log routine, which checks the switch before doing
 * anything.
 */
package com.velvidex.base.library.tool.log

import android.util.Log
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime

object MLog {
    private const val TAG = "MLog"

    /**
     * Starts from the stored debug switch, falling back to the build's debug flag. setLogEnable
     * changes only this in-memory value.
     */
    private var isLogEnable = MStore.getBoolean("key_debug_log_switch", BaseApp.isDebug())
    fun isLogEnable(): Boolean = isLogEnable

    fun setLogEnable(logEnable: Boolean) {
        isLogEnable = logEnable
    }


    fun i(message: String) {
        i("", message)
    }

    fun i(tag: String, message: String) {
        log(LogLevel.INFO, tag, message)
    }

    fun w(message: String) {
        w("", message)
    }

    fun w(tag: String, message: String) {
        log(LogLevel.WARN, tag, message)
    }

    fun d(message: String) {
        d("", message)
    }

    fun d(tag: String, message: String) {
        log(LogLevel.DEBUG, tag, message)
    }

    fun e(message: String) {
        e("", message)
    }

    fun e(tag: String, message: String) {
        log(LogLevel.ERROR, tag, message)
    }

    private fun log(level: LogLevel, tag: String, message: String) {
        // A blank tag logs as MLog, and any other tag as MLog_ plus the tag. The cache keeps the
        // tag as given.
        val logTag = if (tag.isBlank()) TAG else "${TAG}_$tag"
        if (isLogEnable) {
            when (level) {
                LogLevel.INFO -> {
                    Log.i(logTag, message)
                }
                LogLevel.WARN -> {
                    Log.w(logTag, message)
                }
                LogLevel.DEBUG -> {
                    Log.d(logTag, message)
                }
                LogLevel.ERROR -> {
                    Log.e(logTag, message)
                }
            }
            addLogToDebugCache(level, tag, message)
        }
    }

    /**
     * 缓存的Log数量上限，超出后清除最早的 debugLogCacheSize * 2 / 3 条
     */
    private var debugLogCacheSize = 200

    /**
     * 缓存的日志数据
     */
    private var debugLogListCache: ArrayList<LogCacheData>? = null

    /**
     * Returns the same list the logger appends to, or null until the first enabled message
     * arrives.
     */
    fun getLogCacheData(): ArrayList<LogCacheData>? {
        return debugLogListCache
    }

    @Synchronized
    private fun addLogToDebugCache(
        level: LogLevel, tag: String, message: String
    ) {
        if (debugLogListCache == null) debugLogListCache = ArrayList()
        val size = debugLogListCache?.size ?: 0
        // With the limit of 200, the list is trimmed when a call finds 201 entries. The oldest 133
        // are removed, leaving 68 before the new entry is added.
        if (size > debugLogCacheSize) {
            debugLogListCache?.subList(0, debugLogCacheSize * 2 / 3)?.clear()
        }
        val time: String = MTime.getCurrentServerTimeFormated()
        debugLogListCache?.add(LogCacheData(level, tag, message, time))
    }

    enum class LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR,
    }
}
