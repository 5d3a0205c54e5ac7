/*
 * Gathers device, heap and process memory figures from ActivityManager and Runtime and turns them
 * into text lines. Every line goes into MemoryLog, which getMemoryInfo resets first and returns at
 * the end, so each call replaces the previous result. Byte counts are scaled to megabytes and
 * kilobyte counts are divided by 1024.
 */
package com.velvidex.base.debug.page.tabs.memory.basic

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.velvidex.base.debug.page.base.CommonData

object MemoryDump {
    /**
     * Bytes per megabyte, 1048576, applied only to the byte-valued figures.
     */
    private const val MB_SIZE = 1024 * 1024

    fun getMemoryInfo(activity: Activity): ArrayList<CommonData<String, String>> {
        // Clears the lines left by the previous call; without this the list would keep growing.
        MemoryLog.start()
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        MemoryLog.showLog("系统内存信息: ")
        var memory: Int = activityManager.memoryClass
        var largeMemory: Int = activityManager.largeMemoryClass
        MemoryLog.showLog(Param()
                .add("sysInfo| memory", memory)
                .add("large", largeMemory)
                .gen())

        var memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        MemoryLog.showLog(Param()
                .add("detail| totalMem", (memoryInfo.totalMem * 1.0 / MB_SIZE))
                .add("availMem", (memoryInfo.availMem * 1.0 / MB_SIZE))
                .add("lowMemory", memoryInfo.lowMemory)
                .add("threshold", memoryInfo.threshold * 1.0 / MB_SIZE)
                .gen())

        //JVM
        var maxMemory: Float = (Runtime.getRuntime().maxMemory() * 1.0 / MB_SIZE).toFloat()      // 应用可用最大内存
        var totalMemory: Float = (Runtime.getRuntime().totalMemory() * 1.0 / MB_SIZE).toFloat()  // 应用总共分配的内存
        var freeMemory: Float = (Runtime.getRuntime().freeMemory() * 1.0 / MB_SIZE).toFloat()
        MemoryLog.showLog("")
        MemoryLog.showLog("JVM 堆内存信息：")
        MemoryLog.showLog("maxMemory：$maxMemory")
        MemoryLog.showLog("totalMemory：$totalMemory")
        MemoryLog.showLog("freeMemory：$freeMemory")

        //信息显示的单位为kb
        val pids = IntArray(1)
        pids[0] = Process.myPid()
        // Asking for a single pid yields a one-element array, hence the [0] lookups below.
        var processMemoryInfos = activityManager.getProcessMemoryInfo(pids)
        MemoryLog.showLog("")
        MemoryLog.showLog("当前进程内存信息(单位M)：")
        for (entry in processMemoryInfos[0].memoryStats.entries) {
            var key = entry.key;
            var value = entry.value;
            // 进行变换
            try {
                // Stats arrive as kilobyte strings: "2500" becomes "2" by integer division, zero
                // or negative values are kept as they are, and non-numeric text is printed
                // unchanged after the stack trace.
                var valueInt = value.toInt()
                if (valueInt > 0) {
                    value = (valueInt / 1024).toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            MemoryLog.showLog("$key：$value")
        }

        MemoryLog.showLog("")
        MemoryLog.showLog("多进程共享内存信息(单位M)：");
        // These totals are in kilobytes, and integer division truncates, so 1500 shows as 1.
        MemoryLog.showLog("total：" + processMemoryInfos[0].totalPss / 1024);
        MemoryLog.showLog("private_clean：" + processMemoryInfos[0].totalPrivateClean / 1024);
        MemoryLog.showLog("private_dirty：" + processMemoryInfos[0].totalPrivateDirty / 1024);
        MemoryLog.showLog("shared_clean：" + processMemoryInfos[0].totalSharedClean / 1024);
        MemoryLog.showLog("shared_dirty：" + processMemoryInfos[0].totalSharedDirty / 1024);
        // Returns MemoryLog's live list; the next call clears it, so callers must copy any entries
        // they want to keep.
        return MemoryLog.getData();
    }

    //MemoryInfo 为系统分配的内存信息，可以粗略的看出设备的运行情况
    //Debug.MemoryInfo 为应用程序真实内存信息，看它可以知道应用程序运行所占内存的具体情况
    class Param() {
        private var mBuilder: StringBuilder

        init {
            mBuilder = StringBuilder()
        }

        /**
         * Appends "name: value | " and returns this for chaining; gen keeps the trailing
         * separator.
         */
        fun add(a: String, s: Any?) : Param{
            mBuilder.append("$a: $s | ")
            return this;
        }

        fun gen(): String {
            return mBuilder.toString()
        }
    }
}
