/*
 * Initializes the SDK in two phases around privacy consent: MMKV storage first, then crash
 * reporting, analytics and the device identifier. The second phase starts three tasks together,
 * waits at most 3000 ms for all of them, logs and reports a timeout, then calls the callback. The
 * crash hook sends each crash as JSON to the stats module before Bugly's default handling runs.
 */
package com.velvidex.base.business.base

import android.text.TextUtils
import com.meltezo.base.sdk.BuildConfigBase
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object BaseSdk {
    private const val TAG = "BaseSdk"

    /**
     * 隐私前启动初始化
     */
    fun initBeforePrivacy() {
        //腾讯 高校key-value 存储
        MMKV.initialize(BaseApp.getInstance(), MMKVLogLevel.LevelError)
    }

    /**
     * 隐私后初始化（Bugly、统计、oaid），完成或超时后回调
     */
    fun initAfterPrivacy(callBack: MCallBackProcess) {
        // A new scope not tied to any lifecycle; each async starts at once in this coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            val bugly = async { initBugly() }
            val status = async { MStat.initSensorSdk() }
            val getOaid = async {
                // Turns the callback-based device init into a suspending value; if
                // onProcessComplete never fires, only the timeout ends the wait.
                suspendCoroutine {
                    MDevice.init(object : MCallBackProcess {
                        override fun onProcessComplete() {
                            // The id is stored before resuming, so it is already set when the
                            // await succeeds.
                            BuildConfigBase.DEVICE_ID = MDevice.getOaid()
                            it.resume(true)
                        }
                    })
                }
            }

            try {
                // 300 * 10 = 3000 ms; the deferreds belong to the outer launch, not to this block,
                // so a timeout stops the waiting but not the tasks.
                withTimeout(300 * 10) {
                    listOf(bugly, status, getOaid).awaitAll()
                }
            } catch (e: TimeoutCancellationException) {
                MLog.e("初始化超时，请检查 $e")
                MStatNew.hitOtherError("initAfterPrivacy 初始化超时，请检查 $e")
            }

            // Reached after success or timeout; any other exception from the tasks skips it.
            callBack.onProcessComplete()
        }
    }

    private fun initBugly() {
        val strategy = CrashReport.UserStrategy(BaseApp.getInstance())
        strategy.setEnableNativeCrashMonitor(true)
        strategy.setUploadProcess(true)
        val oaid = BaseApp.getAppInfo().oaid()
        // With an empty oaid, Bugly keeps its own device id.
        if (!TextUtils.isEmpty(oaid)) {
            strategy.deviceID = oaid
        }

        strategy.crashHandleCallback = object : CrashReport.CrashHandleCallback() {
            // Runs crash callbacks on this handler one at a time.
            @Synchronized
            override fun onCrashHandleStart(
                crashType: Int,
                errorType: String,
                errorMessage: String,
                errorStack: String
            ): Map<String, String> {
                // A failure building or sending the report is only logged, so Bugly's own handling
                // still runs.
                try {
                    val jsonError = buildJsonObject {
                        this.put("crashType", crashType.toString())
                        this.put("error", errorMessage)
                        this.put("stack", errorStack)
                    }.toString()
                    MStatNew.hitCrash(jsonError)
                } catch (e: Exception) {
                    MLog.e(TAG, "Bugly上报异常：$e")
                }
                // An empty map replaces a null result from the superclass, so the return is never
                // null.
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack)
                    ?: HashMap()
            }
        }

        CrashReport.initCrashReport(
            BaseApp.getInstance(),
            BaseApp.getAppInfo().buglyId(),
            BaseApp.isDebug(),
            strategy
        )
    }
}
