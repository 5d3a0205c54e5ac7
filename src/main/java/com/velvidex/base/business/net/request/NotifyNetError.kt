/*
 * Reports a failed request: it logs the code, message and URL, records a parse-error statistic for
 * the URL, then calls onFailed when a callback is given.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

internal fun notifyNetError(
    errorCode: Int,
    errorMessage: String,
    callback: INetCallback<*>?,
    url: String
) {
    MLog.e(
        "网络请求失败 "
                + "errorCode=${errorCode} errorMsg=${errorMessage} url=${url}"
    )
    MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMessage}")
    callback?.onFailed(errorCode, errorMessage)
}
