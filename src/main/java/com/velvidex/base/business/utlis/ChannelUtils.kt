/*
 * Resolves the app's distribution channel string and maps it to a store name. getChannel tries its
 * sources in a fixed priority and returns the first non-blank value, or "ALIYUN_MAN_CHANNEL" if
 * none gives one. The isMarket checks apply only to the market flavor and match substrings of the
 * lowercased channel. getMarketChannel combines them in a set order.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import com.bytedance.hume.readapk.HumeSDK
import com.kwai.monitor.payload.TurboHelper
import com.leon.channel.reader.ChannelReader
import com.meituan.android.walle.WalleChannelReader
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MStore
import java.io.File

object ChannelUtils {

    fun isMarketHuaWei(): Boolean {
        return if (FlavorUtils.isMarketApp()) {
            // getChannel runs afresh on every call, since this object keeps no cached value.
            getChannel().lowercase().contains("huawei")
        } else {
            false
        }
    }

    fun isMarketOppo(): Boolean {
        return if (FlavorUtils.isMarketApp()) {
            getChannel().lowercase().contains("oppo")
        } else {
            false
        }
    }

    fun isMarketViVo(): Boolean {
        return if (FlavorUtils.isMarketApp()) {
            getChannel().lowercase().contains("vivo")
        } else {
            false
        }
    }

    fun isMarketHonor(): Boolean {
        return if (FlavorUtils.isMarketApp()) {
            getChannel().lowercase().contains("honor")
        } else {
            false
        }
    }

    fun isMarketXiaomi(): Boolean {
        return if (FlavorUtils.isMarketApp()) {
            // Matches any channel containing "mi", for example "xiaomi" or "mi_store".
            getChannel().lowercase().contains("mi")
        } else {
            false
        }
    }

    fun getMarketChannel(): String {
        // Order decides overlaps: a channel containing both "huawei" and "honor" yields "huawei".
        // Xiaomi is tested last, so its broad "mi" match applies only when the others fail. There
        // is no oppo branch, so a plain oppo channel gets the fallback.
        return when {
            isMarketHuaWei() -> {
                "huawei"
            }
            isMarketHonor() -> {
                "honor"
            }
            isMarketViVo() -> {
                "vivo"
            }
            isMarketXiaomi() -> {
                "xiaomi"
            }
            else -> {
                "ALIYUN_MAN_CHANNEL"
            }
        }
    }

    fun getChannel(): String {
        var channel: String
        // A non-blank debug override stored under this key wins over every packaged source.
        channel = MStore.getString("key_debug_channel_set")
        if (channel.isNotBlank()) {
            return channel
        }
        // Null results are turned into empty strings, so the isNotBlank checks fall through to the
        // next source.
        channel = TurboHelper.getChannel(BaseApp.instance) ?: ""
        if (channel.isNotBlank()) {
            return channel
        }
        channel = getGDTChannel(BaseApp.instance)
        if (channel.isNotBlank()) {
            return channel
        }
        channel = HumeSDK.getChannel(BaseApp.instance) ?: ""
        if (channel.isNotBlank()) {
            return channel
        }
        channel = WalleChannelReader.getChannel(BaseApp.instance, "") ?: ""
        if (channel.isNotBlank()) {
            return channel
        }
        return "ALIYUN_MAN_CHANNEL"
    }

    /**
     * Reads the channel from the installed APK file, trying the v2 signing-block value first and
     * then the v1 value. Any missing information yields an empty string rather than null.
     */
    private fun getGDTChannel(context: Context): String {
        var channel: String? = null
        var sourceDir: String? = null
        try {
            val applicationInfo = context.applicationInfo
            if (applicationInfo == null) {
                return ""
            }
            sourceDir = applicationInfo.sourceDir
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if (sourceDir != null && "" != sourceDir) {
            val file = File(sourceDir)
            channel = ChannelReader.getChannelByV2(file)
            if (channel == null) {
                channel = ChannelReader.getChannelByV1(file)
            }
        }

        if (channel == null) {
            channel = ""
        }
        return channel
    }
}
