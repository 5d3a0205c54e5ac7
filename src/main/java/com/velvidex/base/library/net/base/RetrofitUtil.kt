/*
 * Lazily creates one Retrofit instance on the shared OkHttpClient and hands out service proxies
 * from it. The RxJava2 adapter lets services return Observables, and the scalars converter
 * delivers response bodies as plain Strings.
 */
package com.velvidex.base.library.net.base

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 网络请求框架工厂类，单例
 */
class RetrofitUtil private constructor() {

    private var retrofit: Retrofit? = null
    /**
     * Reading the client here means the first use of RetrofitUtil also builds the OkHttpClient.
     */
    private val okHttpClient = OkHttpUtil.mInstance.initHttpClient()

    companion object {
        val mInstance: RetrofitUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitUtil()
        }
    }

    private fun initRetrofit(): Retrofit {
        if (retrofit == null) {
            // Retrofit needs a base URL. NetService passes absolute addresses through @Url, and
            // those replace it.
            val builder = Retrofit.Builder()
                .baseUrl("https://default-url/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
            retrofit = builder.build()
        }

        return retrofit!!
    }

    /**
     * 返回service
     */
    fun <T> getService(service: Class<T>): T {
        return initRetrofit().create(service)
    }

}
