/*
 * Forwards the OkHttp log interceptor's lines to MLog under the tag HttpRequest; a null message is
 * logged as "null".
 */
package com.velvidex.base.library.net.interceptor

import com.parkingwang.okhttp3.LogInterceptor.LogInterceptor
import com.velvidex.base.library.tool.log.MLog

class PLogInterceptor : LogInterceptor.Logger {

    override fun log(message: String?) {
        MLog.i("HttpRequest", message.toString())
    }
}
