/*
 * Builds and sends one Sensors Analytics event per instance. hit() makes sure the SDK is set up
 * and returns a builder; put() adds properties; send() stamps the time and trace ID. send() then
 * either tracks the event or, while the SDK has no config options, queues it. The companion's
 * init() starts the SDK, sets a new statTraceID and drains the queue. Initialisation is skipped
 * while the stored app_first_open flag is true, its default. Events sent in that state stay queued
 * until initSensorSdk or insureSdkAvailable runs with the flag false.
 */
package com.velvidex.base.library.tool.stat

import android.app.Application
import com.meltezo.base.sdk.BuildConfigBase
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 神策埋点
 */
class MStat private constructor(private val eventName: String) {
    private val params: JSONObject

    init {
        params = JSONObject()
    }

    /**
     * A JSONException is only logged, and the builder is still returned so chained calls go on.
     */
    fun <T : Any> put(key: String, value: T): MStat {
        try {
            params.put(key, value)
        } catch (e: JSONException) {
            MLog.e(MStat::class.simpleName.toString(), "exception:$e")
        }
        return this
    }

    /**
     * One JSONException ends the loop. Entries put before it stay, and later entries are dropped.
     */
    fun put(valueMap: Map<String, String>): MStat {
        try {
            for ((key, value) in valueMap) {
                params.put(key, value)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    fun send(immediate: Boolean = true) {
        // The timestamp and statTraceID are read now, not when the event is tracked. An event
        // queued before init keeps its original time but carries trace ID 0.
        setImmediateParams()
        if (SensorsDataAPI.getConfigOptions() == null) {
            //未初始化时先缓存数据
            beforeInitStatDataList.offer(this)
        } else {
            //初始化后执行上报
            sendFunction(immediate)
        }
    }

    /**
     * Default properties are read when the event is tracked. A queued event therefore gets the
     * user ID and device values current at drain time.
     */
    private fun sendFunction(immediate: Boolean) {
        setDefaultParams()
        val sa = SensorsDataAPI.sharedInstance() ?: return
        MLog.i("MStat", "埋点：$eventName ｜ $params")
        sa.track(eventName, params)
        // flush uploads at once instead of waiting for the 10 s interval or a batch of 50 events.
        if (immediate) {
            sa.flush()
        }
    }

    private fun setImmediateParams() {
        params.put(MStatKey.timestampClient, MTime.getCurrentServerTimeMillis())
        params.put(MStatKey.extend7, MTime.getCurrentServerTimeFormated())
        params.put(MStatKey.extend8, statTraceID)
    }

    //相似的参数
    private fun setDefaultParams() {
        params.put(MStatKey.userId, AppCache.User.userId)
        params.put(MStatKey.channel, BaseApp.appInfo.channel())
        params.put(MStatKey.product, BaseApp.appInfo.product())
        params.put(MStatKey.oaid, BaseApp.appInfo.oaid())
        params.put(MStatKey.androidId, BaseApp.appInfo.androidId())
        params.put(MStatKey.sdkVersion, BuildConfigBase.AD_SDK_VERSION_NAME)
    }

    companion object {
        //启动时间戳，用于标识用户打开应用到最后退出之间的所有日志数据，每次启动都会改变
        var statTraceID: Long = 0L

        //初始化之前未到的数据
        private val beforeInitStatDataList = ConcurrentLinkedQueue<MStat>()
        /**
         * Starts the SDK only when the first-open flag is false and no config options exist yet,
         * so repeated calls do not re-initialise it.
         */
        fun initSensorSdk() {
            if (MStore.getBoolean("app_first_open", true)) {
                //首次启动时不在此初始化
            } else {
                if (SensorsDataAPI.getConfigOptions() == null) {
                    init(BaseApp.instance, NetHost.hostStat())
                }
            }
        }

        private fun init(appContext: Application, statHost: String) {
            MLog.d("神策初始化")
            val options = SAConfigOptions(statHost)
            if (BaseApp.isDebug) {
                options.enableLog(true)
            } else {
                options.enableLog(false)
            }
            // The SDK uploads every 10 000 ms or once 50 events are cached, whichever comes first.
            options.setFlushInterval(10 * 1000)
            options.setFlushBulkSize(50)

            //初始化神策
            SensorsDataAPI.startWithConfigOptions(appContext, options)

            //更新统计用的TraceID
            statTraceID = System.currentTimeMillis()

            //初始化后，上报初始化之前的数据
            uploadBeforeInitStatData()
        }

        /**
         * Queued events are tracked with immediate = false, so draining does not flush once per
         * event. They go out with the SDK's normal batch.
         */
        private fun uploadBeforeInitStatData() {
            var beforeStat: MStat? = null
            // poll returns null once the queue is empty, which ends the loop. The also block keeps
            // the polled event for the next line.
            while (beforeInitStatDataList.poll()?.also { beforeStat = it } != null) {
                beforeStat?.sendFunction(false)
            }
        }

        /**
         * Each call checks the SDK before creating a fresh MStat that holds only the event name.
         */
        fun hit(eventName: String): MStat {
            insureSdkAvailable()
            return MStat(eventName)
        }

        // 确定神策SDK可以正常使用
        fun insureSdkAvailable() {
            // Re-initialises when config options are missing or sharedInstance is the empty
            // implementation. If the SDK is set up but disabled, it is re-enabled instead.
            try {
                if (MStore.getBoolean("app_first_open", true)) {
                    //首次启动时不在此初始化
                } else {
                    if (SensorsDataAPI.getConfigOptions() != null
                        && SensorsDataAPI.sharedInstance() !is SensorsDataAPIEmptyImplementation
                    ) {
                        if (SensorsDataAPI.isSDKDisabled()) {
                            //SDK停用后，重新激活
                            SensorsDataAPI.enableSDK()
                        }
                    } else {
                        //对象不存在
                        init(BaseApp.instance, NetHost.hostStat())
                    }
                }
            } catch (e: Exception) {
                // Any failure here is only logged; hit still returns a builder.
                MLog.d("Exception：$e")
            }
        }
    }
}
