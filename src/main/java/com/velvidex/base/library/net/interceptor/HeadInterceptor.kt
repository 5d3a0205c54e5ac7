/*
 * Adds a fixed set of device, app, channel and user headers to every outgoing request, then passes
 * the request down the chain. Values are read from BaseApp.appInfo, Build, MTool, MWebView and
 * AppCache on each call, so every attempt RetryInterceptor makes carries the current values.
 */
package com.velvidex.base.library.net.interceptor

import android.os.Build
import com.meltezo.base.sdk.BuildConfigBase
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.MWebView
import okhttp3.Interceptor
import okhttp3.Response

class HeadInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends rather than replaces, so a header already on the request stays next to
        // the new one.
        val builder = chain.request()
            .newBuilder()
            .addHeader("os", BaseApp.appInfo.os())
            .addHeader("brand", asciiOnly(Build.MANUFACTURER))
            .addHeader("model", asciiOnly(Build.MODEL))
            .addHeader("osVersion", Build.VERSION.RELEASE)
            .addHeader("romVersion", "default")
            .addHeader("bs", "default")
            .addHeader("isVp", MTool.useVpn().toString())
            .addHeader("appVersion", BaseApp.appInfo.appVersion())
            .addHeader("clientVersion", BaseApp.appInfo.appVersionCode().toString())
            .addHeader("sdkVersion", BuildConfigBase.AD_SDK_VERSION_NAME)
            .addHeader("channel", BaseApp.appInfo.channel())
            .addHeader("appId", BaseApp.appInfo.appId())
            .addHeader("ua", asciiOnly(MWebView.ua() ?: ""))
            .addHeader("user-agent", asciiOnly(MWebView.ua() ?: ""))
            .addHeader("pkg", BaseApp.appInfo.applicationId())
            .addHeader("pkgId", BaseApp.appInfo.pkgId())
            .addHeader("product", BaseApp.appInfo.product())
            .addHeader("mac", "")
            .addHeader("oaid", BaseApp.appInfo.oaid())
            .addHeader("deviceId", BaseApp.appInfo.deviceId())
            .addHeader("androidId", BaseApp.appInfo.androidId())
            .addHeader("gps", "todo")
            .addHeader("accessKey", AppCache.User.accesskey)

        return chain.proceed(builder.build())
    }

    /**
     * OkHttp rejects header values that hold non-ASCII or control characters, so only tab and
     * printable ASCII from 0x20 to 0x7E are kept; for example, "Redmi 红米" becomes "Redmi ". Only
     * brand, model and the user-agent values pass through this filter.
     */
    private fun asciiOnly(value: String): String =
        value.filter { it == '\t' || it in '\u0020'..'\u007e' }

}
