/*
 * Gathers device facts as display strings for the debug panel: maker, model, OS and SDK level, CPU
 * ABI, system and JVM memory, cache directory storage, HTTP proxy settings and the WebView user
 * agent. Byte counts pass through format, which picks a B, K, M or G unit and keeps up to two
 * decimals. Memory, storage and user agent reads go through BaseApp.instance, so the application
 * must exist before these methods run.
 */
package com.velvidex.base.debug.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.StatFs
import android.text.TextUtils
import android.webkit.WebSettings
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MScreen
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat

object DeviceUtil {
    // 获取手机厂商名称
    fun getManufacturer(): String = Build.MANUFACTURER

    // 获取手机屏幕尺寸
    fun getScreenSize() = MScreen.getScreenSize()

    // 获取手机系统版本号
    fun getOS() = "Android ${Build.VERSION.RELEASE}" + "  sdk${Build.VERSION.SDK_INT}"

    // 获取手机品牌 + 型号
    fun getBrandModel() = "${Build.BRAND}" + "  ${Build.MODEL}"

    /**
     * 获取当前手机系统内存信息
     */
    fun getSysMemoryInfo(): String {
        // getMemoryInfo fills the MemoryInfo passed to it, so the also block yields the populated
        // object.
        val memoryInfo = ActivityManager.MemoryInfo().also {
            val activityManager = BaseApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(it)
        }
        val maxMemory = memoryInfo.totalMem.toDouble()
        val availMemory = memoryInfo.availMem.toDouble()
        val lowMemory = memoryInfo.lowMemory

        return "系统总内存：${format(maxMemory.toLong())} \n" +
            "系统可用内存：${format(availMemory.toLong())} \n" +
            "内存状态：${if (lowMemory) "低内存" else "充足"}"
    }

    /**
     * 获取JVM内存信息
     */
    fun getJVMMemoryInfo(): String {
        // maxMemory is the heap ceiling, totalMemory the heap currently reserved, and freeMemory
        // the unused part of that reserved heap.
        val maxMemory = Runtime.getRuntime().maxMemory()
        val freeMemory = Runtime.getRuntime().freeMemory()
        val totalMemory = Runtime.getRuntime().totalMemory()

        return "最大内存：${format(maxMemory)} \n" +
            "空闲内存：${format(freeMemory)} \n" +
            "总共内存：${format(totalMemory)}"
    }

    /**
     * 获取当前手机CPU架构
     * @return CpuArch cpu的架构信息
     */
    fun getCpuArch(): String {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI.
        return Build.SUPPORTED_ABIS[0]
    }

    /**
     * 获取外部存储总大小
     *
     * @return 外部存储总大小
     */
    private fun getTotalBlockSize(path: String): Long {
        // Starts at 1 GiB and keeps that value when StatFs throws or reports zero, so the panel
        // shows 1G instead of an error or 0.
        val preFix = 1024 * 1024 * 1024L
        var total = preFix
        try {
            val statFs = StatFs(path)
            val blockSize = statFs.blockSizeLong
            val totalBlocks = statFs.blockCountLong
            total = blockSize * totalBlocks
            if (total == 0L) total = preFix
        } catch (e: Exception) {
        }
        return total
    }

    /**
     * 获取外部存储可用大小
     *
     * @return 外部存储可用大小
     */
    private fun getAvailableBlockSize(path: String): Long {
        // Same 1 GiB fallback as getTotalBlockSize, applied to the blocks available to the app.
        val preFix = 1024 * 1024 * 1024L
        var available = preFix
        try {
            val statFs = StatFs(path)
            val blockSize = statFs.blockSizeLong
            val availableCount = statFs.availableBlocksLong
            available = blockSize * availableCount
            if (available == 0L) available = preFix
        } catch (e: Exception) {
        }
        return available
    }

    private fun format(sizeBytes: Long): String {
        val df = DecimalFormat("0.##")
        // Example: 1536 bytes gives 1536 / 1024 = 1.5, shown as 1.5K; 5 GiB is shown as 5G.
        df.roundingMode = RoundingMode.HALF_DOWN
        return when {
            // Zero is shown as 0K rather than 0B.
            sizeBytes == 0L -> "0K"
            sizeBytes < 1024L -> df.format(sizeBytes) + "B"
            sizeBytes < 1024L * 1024L -> df.format(sizeBytes * 1.0 / 1024) + "K"
            sizeBytes < 1024L * 1024L * 1024 -> df.format(sizeBytes * 1.0 / (1024L * 1024)) + "M"
            else -> df.format(sizeBytes * 1.0 / (1024L * 1024 * 1024)) + "G"
        }
    }

    fun getStorageInfo(): String {
        // Uses the internal cache dir when there is no external one; if StatFs rejects the
        // resulting path, the 1 GiB defaults are shown.
        val dir: File? = BaseApp.instance.externalCacheDir ?: BaseApp.instance.cacheDir
        val path = dir?.path ?: ""
        val availableBlockSize = getAvailableBlockSize(path)
        val totalBlockSize = getTotalBlockSize(path)
        return "可用大小：${format(availableBlockSize)}  \n总共大小：${format(totalBlockSize)}"
    }

    fun isWifiProxy(): String {
        val proxyHost = System.getProperty("http.proxyHost")
        val proxyPort = System.getProperty("http.proxyPort")
        // A missing or non-numeric port becomes -1, which counts as no proxy even when a host is
        // set.
        val portInt = proxyPort?.toIntOrNull() ?: -1
        return if (!TextUtils.isEmpty(proxyHost) && portInt != -1) {
            "使用代理"
        } else {
            "没有使用代理"
        }
    }

    fun getWebViewInfo(): String {
        // Returns the default user agent string that the system WebView would send.
        return WebSettings.getDefaultUserAgent(BaseApp.instance)
    }
}
