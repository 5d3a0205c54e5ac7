/*
 * Builds one OkHttpClient with fixed timeouts, an 8 MiB disk cache and four application
 * interceptors, and keeps it behind a lazily created singleton. Interceptors run in the order they
 * are added, so RetryInterceptor wraps the other three. Each of its attempts passes again through
 * logging, HeadInterceptor's headers and TimeInterceptor's status check.
 */
package com.velvidex.base.library.net.base

import com.velvidex.base.library.net.interceptor.HeadInterceptor
import com.velvidex.base.library.net.interceptor.PLogInterceptor
import com.velvidex.base.library.net.interceptor.RetryInterceptor
import com.velvidex.base.library.net.interceptor.TimeInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * @function 网络请求基础类
 * @method initHttpClient 初始化okhttp
 */
class OkHttpUtil private constructor() {

    private var okHttpClient: OkHttpClient? = null
    private val okHttpLog by lazy { PLogInterceptor() }

    // http连接的超时时间
    private val connectionTime = 10L

    // 写入超时的秒数
    private val writeTime = 10L

    // 读取超时的秒数
    private val readTime = 30L

    // 设置缓存的路径
    private val cacheFile = File("okhttp3-cache-file")

    // 设置缓存的大小
    private val maxSize = 8 * 1024 * 1024L

    /**
     * Property initializers and init blocks run in declaration order, so this directory exists
     * before the Cache below is constructed.
     */
    init {
        if (!cacheFile.exists()) {
            cacheFile.mkdir()
        }
    }

    private var cache = Cache(cacheFile, maxSize)

    companion object {
        val mInstance: OkHttpUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OkHttpUtil()
        }
    }

    fun initHttpClient(): OkHttpClient {
        // The client is built only on the first call. Later calls return the same instance, which
        // shares its cache and connection pool.
        if (okHttpClient == null) {
            val builder = OkHttpClient.Builder()
                .connectTimeout(connectionTime, TimeUnit.SECONDS)
                .readTimeout(readTime, TimeUnit.SECONDS)
                .writeTimeout(writeTime, TimeUnit.SECONDS)
                .addInterceptor(RetryInterceptor(3, 2000))
                .addInterceptor(com.parkingwang.okhttp3.LogInterceptor.LogInterceptor(okHttpLog))
                .addInterceptor(HeadInterceptor())
                .addInterceptor(TimeInterceptor())
                .cache(cache)

            okHttpClient = builder.build()
        }

        return okHttpClient!!
    }

}
