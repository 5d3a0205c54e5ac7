/*
 * Wraps a caller's callback for the identity-match request so that each success or failure is
 * first recorded by MStatNew with the given start time, then passed on unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

internal class CheckIdentityAuthCallback internal constructor(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<RealNameAuthResult>
) : INetCallback<RealNameAuthResult> {

    override fun onSuccess(result: RealNameAuthResult) {
        MStatNew.hitHttpRequest("/bp-extra-service/cert/match", true, requestStartTime)
        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        // The failure stat joins code and message with a space, e.g. code 500 and message "err"
        // give "500 err".
        MStatNew.hitHttpRequest("/bp-extra-service/cert/match", false, requestStartTime, "$code $errorInfo")
        callback.onFailed(code, errorInfo)
    }

}
