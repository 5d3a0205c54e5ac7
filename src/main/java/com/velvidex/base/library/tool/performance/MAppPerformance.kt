/*
 * Holds a private tag and a shared JSONObject for app performance reporting, with separate entry
 * points for immediate and periodic upload.
 */
package com.velvidex.base.library.tool.performance

import org.json.JSONObject

/**
 * 应用性能上报

 */
object MAppPerformance {
    private const val TAG = "MAppPerformance"
    private val jsonObject = JSONObject()

    /**
     * 上传应用性能数据（即时上传）
     */
    fun reportImmediately() {}

    /**
     * 上传应用性能数据（定时上传）
     */
    fun reportPeriodic() {}
}
