/*
 * Adapts a raw network callback for the register-id save request: each outcome is first recorded
 * through MStatNew.hitHttpRequest with the fixed path, a success flag and the start time given at
 * construction, then forwarded to the MCallbackNet, with any success result collapsed to true.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class MNetSaveRegisterIdClosure internal constructor(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<Boolean>
) : INetCallback<Any?> {
    override fun onSuccess(result: Any?) {
        val path = "/push/message/saveRegisterId"
        MStatNew.hitHttpRequest(path, true, requestStartTime)
        callback.onSuccess(true)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        val path = "/push/message/saveRegisterId"
        MStatNew.hitHttpRequest(path, false, requestStartTime, "$code $errorInfo")
        callback.onFailed(code, errorInfo)
    }
}
