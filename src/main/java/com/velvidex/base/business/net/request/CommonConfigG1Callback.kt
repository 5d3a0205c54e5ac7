/*
 * Turns a G1Config response into a CommonConfig for the wrapped callback, recording every outcome
 * as an "/app/common" stat measured from requestStartTime first; failures pass code and message
 * through unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.bean.group.G1Config
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

internal class CommonConfigG1Callback(private val requestStartTime: Long, private val callback: MCallbackNet<CommonConfig>) : INetCallback<G1Config> {

    override fun onSuccess(result: G1Config) {
        MStatNew.hitHttpRequest("/app/common", true, requestStartTime)
        // The stat is written before conversion, so a throw from convert2CommonConfig still leaves
        // a success hit.
        callback.onSuccess(result.convert2CommonConfig())
    }

    override fun onFailed(code: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/app/common", false, requestStartTime, "$code $errorInfo")
        callback.onFailed(code, errorInfo)
    }
}
