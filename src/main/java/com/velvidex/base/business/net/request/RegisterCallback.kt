/*
 * Wraps the register request's callback so each outcome is first recorded as a timed stat hit for
 * /bp/user/register, then passed unchanged to the caller; even a success with a blank access key
 * still reaches callback.onSuccess.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class RegisterCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<UserRegister>
) : INetCallback<UserRegister> {
    override fun onSuccess(result: UserRegister) {
        // Only a non-null blank key counts as a failure; a null key makes this comparison false
        // and is recorded as a success labelled emptyKey.
        if (result.accessKey?.isBlank() == true) {
            MStatNew.hitHttpRequest(
                "/bp/user/register",
                false,
                requestStartTime,
                "临时身份注册失败 accessKey空 "
            )
        } else {
            MStatNew.hitHttpRequest(
                "/bp/user/register",
                true,
                requestStartTime,
                result.accessKey ?: "emptyKey"
            )
        }
        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        MStatNew.hitHttpRequest(
            "/bp/user/register",
            false,
            requestStartTime,
            "$code $errorInfo"
        )
        callback.onFailed(code, errorInfo)
    }
}
