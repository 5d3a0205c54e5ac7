/*
 * Handles a failure code. It logs the code, message and URL, records a parse-error hit for the
 * URL, and then passes the code and message to onFailed if a callback exists.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

fun registerErrorCallback(code: Int, message: String, callback: INetCallback<UserRegister>?, url: String) {
    MLog.e("网络请求失败 errorCode=${code} errorMsg=${message} url=${url}")
    MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${message}")
    callback?.onFailed(code, message)
}
