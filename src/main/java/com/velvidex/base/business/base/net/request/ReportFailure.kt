/*
 * Logs a failed request with its status, message and URL, records a parse-error statistic, then
 * calls the listener's onFailed if a listener is given.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

fun <T : Any> reportFailure(status: Int, message: String, listener: INetCallback<T>?, url: String) {
    MLog.e("网络请求失败 errorCode=$status errorMsg=$message url=$url")
    MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$message")
    listener?.onFailed(status, message)
}
