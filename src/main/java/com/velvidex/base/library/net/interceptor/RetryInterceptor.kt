/*
 * Checks connectivity, then tries each request up to maxRetries times with a fixed pause between
 * tries. If NetHost asks for it, the same round of tries is repeated for each host suffix in
 * NetHost.hostSuffixList. On the original URL, a success or a 401 is returned at once; if every
 * attempt fails, it throws IOException.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.log.MLog
import java.io.IOException
import java.net.SocketException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryInterceptor(private val maxRetries: Int, private val retryInterval: Long) : Interceptor {

    private val logTag = "RetryInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        // Fails fast with a toast, before any attempt, when MTool reports no network.
        if (!MTool.isNetworkAvailable()) {
            MToast.show("当前网络不可用，请检查您的网络状态")
            throw IOException("网络不可用")
        }

        var originalRequest = chain.request()
        var response = doRequest(chain, originalRequest)
        if (response != null && response.isSuccessful) {
            return response
        }

        if (response != null && response.code == 401) {
            // 登录过期的错误码通常为401
            return response
        }

        // 需要更换域名后重试
        if (NetHost.needChangeHostSuffixRetry()) {
            // Each suffix gets a full doRequest round. With 3 suffixes and maxRetries at 3, that
            // is up to 12 attempts, counting the 3 on the original URL.
            for (item in NetHost.hostSuffixList) {
                MLog.d(logTag, "更换域名重新请求：${NetHost.currentHostSuffix} --> ${item}")
                val url = originalRequest.url.toString().replace(NetHost.currentHostSuffix, item)
                // The shared suffix is set before the attempt. After a total failure it holds the
                // last suffix in the list, and the next pass's replace works on this rewritten
                // URL.
                NetHost.currentHostSuffix = item

                // FORCE_NETWORK keeps the rewritten request from being answered out of the disk
                // cache.
                originalRequest = chain.request().newBuilder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build()
                response = doRequest(chain, originalRequest)
                if (response != null && response.isSuccessful) {
                    return response
                }
            }
        }

        // 所有请求都失败了
        // 抛出异常，交给调用方处理
        throw IOException("请求失败，已达到最大重试次数")
    }

    /**
     * Tries the request up to maxRetries times and returns the first 2xx or 401 response, or null
     * after every try fails. With OkHttpUtil's values of 3 and 2000 ms, a call that always fails
     * makes 3 attempts and sleeps twice, 4 seconds in total, blocking the calling thread.
     */
    private fun doRequest(chain: Interceptor.Chain, request: Request): Response? {
        var retryCount = 0
        while (retryCount < maxRetries) {
            try {
                MLog.d(logTag, "第 ${retryCount + 1} 次请求：${request.url}")
                var response = chain.proceed(request)
                if (response.isSuccessful) {
                    return response
                }

                if (response.code == 401) {
                    // 登录过期的错误码通常为401
                    return response
                }
                // 释放失败的响应，才能再次发起请求
                response.close()
            } catch (e: SocketException) {
                // The toast shows only when the last attempt fails with a SocketException, for
                // example attempt 3 of 3.
                if (retryCount == maxRetries - 1) {
                    MToast.show("网络连接异常")
                }
                MLog.e(logTag, "请求失败：$e")
            } catch (e: Exception) {
                // Any other exception, such as a timeout, is logged and counted as a failed
                // attempt.
                MLog.e(logTag, "请求失败：$e")
            }
            retryCount++
            if (retryCount < maxRetries) {
                Thread.sleep(retryInterval)
            }
        }

        return null
    }
}
