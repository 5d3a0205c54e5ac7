/*
 * Provides time helpers, chiefly server-calibrated time. synchronizedServerTime stores the offset
 * between the local clock and a server timestamp in timeInterval, and getCurrentServerTimeMillis
 * subtracts that offset from the local clock. Until a sync runs, the offset is 0, so server time
 * equals local time. The formatting helpers render instants in the device's default time zone.
 */
package com.velvidex.base.library.tool

import android.os.SystemClock
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object MTime {

    private const val TAG = "MTime"
    /**
     * 系统开机以来经过的时间(含深度睡眠时间), 单位ms
     */
    fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }
    /**
     * JvmName keeps these property getters from clashing on the JVM with the explicit
     * getElapsedRealtime and getCurrentDate functions.
     */
    val elapsedRealtime @JvmName("elapsedRealtimeNow") get() = getElapsedRealtime()
    val currentDate @JvmName("currentDateNow") get() = getCurrentDate()

    /**
     * Local minus server milliseconds; a positive value means the device clock is ahead of the
     * server.
     */
    var timeInterval: Long = 0

    /**
     * 返回按服务器时间校准后的时间戳
     */
    fun getCurrentServerTimeMillis(): Long {
        // If the local clock reads 1,000,010,000 and the offset is 10,000, this returns
        // 1,000,000,000.
        return System.currentTimeMillis() - timeInterval
    }

    /**
     * 返回日期 yyyy-MM-dd
     */
    fun getCurrentDate(): String {
        val date = Date()
        // Uses the uncalibrated local clock and the device's default locale and time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return simpleDateFormat.format(date)
    }

    /**
     * 返回按服务器时间校准后的格式化时间
     */
    fun getCurrentServerTimeFormated(pattern: String = "yyyy-MM-dd HH:mm:ss:SSS"): String {
        val instant = Instant.ofEpochMilli(getCurrentServerTimeMillis())
        // The pattern is parsed on every call; an invalid pattern throws IllegalArgumentException.
        return DateTimeFormatter.ofPattern(pattern)
            .withZone(ZoneId.systemDefault())
            .format(instant)
    }

    fun getFormatedTime(timestamp: Long, pattern: String = "yyyy-MM-dd HH:mm:ss:SSS"): String {
        val instant = Instant.ofEpochMilli(timestamp)
        return DateTimeFormatter.ofPattern(pattern)
            .withZone(ZoneId.systemDefault())
            .format(instant)
    }

    /**
     * 根据服务器时间戳(ms)计算与本机的时间差, 差值小于5秒时视为0
     */
    fun synchronizedServerTime(serverTime: Long) {
        timeInterval = System.currentTimeMillis() - serverTime
        // A 3,000 ms difference becomes 0, while -7,000 ms is kept, so calibrated time then runs 7
        // seconds ahead of the local clock.
        timeInterval = if (abs(timeInterval) < 5000) 0 else timeInterval
        MLog.d(
            TAG,
            "时间同步 服务器时间:${getFormatedTime(serverTime)}" +
                    "   手机时间:${getFormatedTime(System.currentTimeMillis())}" +
                    "   时间差：${timeInterval}" +
                    "   测试获取时间:${getFormatedTime(getCurrentServerTimeMillis())}"
        )
        // The local clock is read again here, so the logged phone time can differ slightly from
        // the one used for the offset.
        MStatNew.hitSyncSeverTime(serverTime, System.currentTimeMillis(), timeInterval)
    }
}
