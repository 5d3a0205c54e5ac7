/*
 * Wraps an MCallbackNet as an INetCallback for the lock check request. Each outcome is first
 * reported to MStatNew.hitHttpRequest under "/safe/adrd/lc", with a success flag, the request
 * start time and a params string, and then forwarded unchanged to the wrapped callback.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.LockTwo
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class MNetCheckLockTwoClosure internal constructor(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<LockTwo>
) : INetCallback<LockTwo> {

    override fun onSuccess(result: LockTwo) {
        // On success only the locked field is recorded, as its toString text.
        var params = result.locked.toString()
        MStatNew.hitHttpRequest("/safe/adrd/lc", true, requestStartTime, params)

        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        // On failure the error code is recorded along with the message
        var params = code.toString() + " " + errorInfo
        MStatNew.hitHttpRequest("/safe/adrd/lc", false, requestStartTime, params)

        callback.onFailed(code, errorInfo)
    }
}
