/*
 * Wraps a caller's callback for the WeChat bind-or-login request, recording one MStatNew request
 * hit per outcome before forwarding that outcome unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class BindWechatCallback constructor(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<BindWechat>?
) : INetCallback<BindWechat> {
    override fun onSuccess(result: BindWechat) {
        // A blank accessKey is recorded as a failed request, yet the result still goes to
        // onSuccess.
        if (!result.accessKey.isBlank()) {
            MStatNew.hitHttpRequest("/bp/user/bindOrLoginByWechat", true, requestStartTime)
        } else {
            MStatNew.hitHttpRequest(
                "/bp/user/bindOrLoginByWechat",
                false,
                requestStartTime,
                "绑定微信失败 accessKey空"
            )
        }
        callback?.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        // Code and message are joined into the stat detail, e.g. 500 and "timeout" give "500
        // timeout".
        MStatNew.hitHttpRequest(
            "/bp/user/bindOrLoginByWechat",
            false,
            requestStartTime,
            "$code $errorInfo"
        )
        callback?.onFailed(code, errorInfo)
    }
}
