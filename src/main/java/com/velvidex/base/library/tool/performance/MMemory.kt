/*
 * Measures the app's footprint: the PSS memory of the process whose name equals the package name,
 * the Java heap in use, the APK file size, and the recursive byte total of the data, cache and
 * external cache directories. Each public method converts to whole mebibytes by integer division,
 * so anything under 1 MiB reads as 0. All methods read BaseApp.instance, so the application
 * instance must exist before they are called. The ActivityManager is looked up once and cached in
 * a field.
 */
package com.velvidex.base.library.tool.performance

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Debug
import com.velvidex.base.business.base.BaseApp
import java.io.File

object MMemory {
    private const val M_SIZE = 1024 * 1024
    private var activityManager: ActivityManager? = null

    /**
     * 应用占用的Memory内存大小
     *
     * @return Memory内存大小（单位：MiB）
     */
    fun getAppTotalPssMemory(): Long {
        // 应用占用的内存（KB)
        var totalPssMemory: Long = 0
        // Returns -1 when the process list is null. It returns 0 when there is no ActivityManager
        // or no process matches the package name.
        val am = getActivityManager()
        if (am != null) {
            val processList = am.runningAppProcesses
            if (processList == null) {
                return -1
            } else {
                var memoryInfo: Array<Debug.MemoryInfo> =
                    emptyArray()

                // memoryInfo is only filled for the process named after the package. The first
                // match therefore returns at once, and other processes are never added.
                for (processInfo in processList) {
                    if (processInfo.processName == BaseApp.instance.packageName) memoryInfo =
                        am.getProcessMemoryInfo(intArrayOf(processInfo.pid))

                    if (memoryInfo.isNotEmpty()) {
                        // totalPss is in KiB, so 153600 KiB returns 150 MiB.
                        totalPssMemory += memoryInfo[0].totalPss.toLong()
                        return totalPssMemory / 1024
                    }
                }
            }
        }
        return totalPssMemory / 1024
    }

    /**
     * java堆栈中使用的内存大小
     *
     * @return java堆栈中使用的内存大小（单位：MiB）
     */
    fun getJavaHeapMemoryUsage(): Long {
        val rt = Runtime.getRuntime()
        // totalMemory minus freeMemory is the allocated heap actually in use. For example, 64 MiB
        // allocated with 24 MiB free gives 40.
        return (rt.totalMemory() - rt.freeMemory()) / M_SIZE
    }

    /**
     * 安装包大小
     *
     * @return 文件大小（单位：MiB）
     */
    fun getInstallPackageSize(): Long {
        val pm = BaseApp.instance.packageManager
        var fileSize: Long = 0
        // If the package is not found, the exception is printed and the size stays 0.
        try {
            val packageInfo =
                pm.getPackageInfo(BaseApp.instance.packageName, 0)
            if (packageInfo != null) {
                val applicationInfo = packageInfo.applicationInfo
                if (applicationInfo != null) {
                    // A missing or unreadable path makes File.length() return 0, so the result is
                    // 0 rather than an error.
                    val apkPath = File(applicationInfo.publicSourceDir)
                    fileSize = apkPath.length()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return fileSize / M_SIZE
    }

    /**
     * 应用数据和缓存的文件大小
     *
     * @return 文件大小（单位：MiB）
     */
    fun getDataAndCacheSize(): Long {
        val dataDir = File(BaseApp.instance.applicationInfo.dataDir)
        var size = getFolderSize(dataDir)
        val cacheDir = BaseApp.instance.cacheDir
        // The cache directory is added only when it lies outside the data directory, so it is not
        // counted twice. The trailing separator stops a sibling such as ".../data2" from passing
        // as a child of ".../data".
        if (!cacheDir.canonicalPath.startsWith(dataDir.canonicalPath + File.separator)) {
            size += getFolderSize(cacheDir)
        }
        val externalCacheDir = BaseApp.instance.externalCacheDir
        if (externalCacheDir != null) {
            size += getFolderSize(externalCacheDir)
        }
        return size / M_SIZE
    }

    private fun getActivityManager(): ActivityManager? {
        if (activityManager == null) {
            activityManager =
                BaseApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }
        return activityManager
    }

    /**
     * Sums the lengths of regular files, descending into subdirectories. A plain file or an
     * unlistable path yields 0. An exception ends the walk and returns whatever was summed so far.
     */
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            if (fileList != null) {
                for (f in fileList) {
                    if (f.isDirectory) {
                        size += getFolderSize(f)
                    } else {
                        size += f.length()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }
}
