/*
 * Checks each response's status code once it returns and, on success, syncs the server clock.
 * Codes other than 200 or 0 are logged and reported to MStatNew with the URL. Either way, the
 * response is returned unchanged.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import okhttp3.Interceptor
import okhttp3.Response

class TimeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (!NetCode.isNetOk(response.code)) {
            MLog.e("网络请求失败 code=${response.code}")
            MStatNew.hitHttpParseError(request.url.toString(), "code=${response.code}")
        } else {
            // 静默同步服务端时间
            // 仅当返回包含此header且为/sf/adfg接口时才同步
            val time = response.header("X-Server-Timestamp")
            if (time != null) {
                // Uses response.request, the URL actually fetched, which can differ from request
                // after a redirect.
                val url = response.request.url.toString()
                if (url.contains("/sf/adfg")) {
                    MTime.synchronizedServerTime(time.toLong())
                }
            }
        }

        return response
    }

}
