/*
 * Wraps an INetCallback so each /look/ad/video outcome is first recorded with
 * MStatNew.hitHttpRequest, with a success flag and requestStartTime, then forwarded unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * Records request statistics for "/look/ad/video" and forwards the result to [callback].
 */
class MNetReportLookVideoG5Closure internal constructor(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<AdReward>
) : INetCallback<AdReward> {

    override fun onSuccess(result: AdReward) {
        MStatNew.hitHttpRequest("/look/ad/video", true, requestStartTime)
        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        // The stat is written before forwarding; code and message are joined by a space, e.g. 500
        // and "error" give "500 error".
        MStatNew.hitHttpRequest("/look/ad/video", false, requestStartTime, "$code $errorInfo")
        callback.onFailed(code, errorInfo)
    }
}
