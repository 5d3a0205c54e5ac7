/*
 * Builds base URLs for the backend services from one persisted host suffix, and a path prefix
 * chosen by group and product. Each host function reads currentHostSuffix when called, so a new
 * suffix applies to every URL built afterwards. Only hostUser and hostBpApi switch to fixed test
 * hosts in offline mode.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

object NetHost {

    /**
     * 是否是离线调试模式
     */
    @get:JvmName("offline")
    val isOffline: Boolean by lazy { MStore.getBoolean("key_debug_net_switch", BaseApp.isDebug()) }

    /**
     * The property getters are renamed on the JVM so they do not clash with these same-named
     * functions. isOffline is read from MStore once, on first access, so a changed stored switch
     * applies only in a new process.
     */
    fun isOffline() = isOffline
    @get:JvmName("hostSuffix")
    var currentHostSuffix = MStore.getString("key_host_suffix", "primary-host.example")
        set(value) {
            MLog.d("设置当前域名后缀：$value")
            // The suffix is stored before the field is updated, so the initializer above restores
            // it after a restart.
            MStore.putString("key_host_suffix", value)
            field = value
        }

    fun getCurrentHostSuffix() = currentHostSuffix
    val hostSuffixList = listOf<String>("backup-host1.example", "backup-host2.example")

    private var HOST_BP_API_OFFLINE = "http://bp-api.test-host.example"
    private var HOST_USER_OFFLINE = "http://test-user.test-host.example"

    fun hostSAPI(): String {
        return "https://sapi.$currentHostSuffix"
    }

    fun hostUser(): String {
        return if (isOffline) HOST_USER_OFFLINE else "https://user.$currentHostSuffix"
    }

    fun hostBpApi(): String {
        return if (isOffline) HOST_BP_API_OFFLINE else "https://bp-api.$currentHostSuffix"
    }

    /**埋点*/
    fun hostStat(): String {
        return "https://dcs.$currentHostSuffix/data/v1?project=mvp"
    }

    fun hostAsa(): String {
        return "https://asa.$currentHostSuffix"
    }

    /**
     * OPPO推送
     */
    fun hostOppoPush(): String {
        return "http://oppo-push.$currentHostSuffix"
    }

    fun hostGroup5() = "https://group5.$currentHostSuffix"

    fun hostYsfChatH5() = "https://ysfchath5.$currentHostSuffix"


    /**
     * This prefix is recomputed on every read. Branches are tried top to bottom, so a G1 match
     * wins over the later groups. Within G5 the three product overrides come before the shell
     * config prefix, so product hhytl gives /shua-hhytl2. When no group matches, the prefix is an
     * empty string.
     */
    val serverPrefix: String get() = when {
        GroupUtils.isG1() -> "/bubuduo-${BaseApp.appInfo.product()}"
        GroupUtils.isG5() -> {
            when {
                BaseApp.appInfo
                    .product() == "dfytl" -> "/shua-hhytl"
                BaseApp.appInfo
                    .product() == "hhytl" -> "/shua-hhytl2"
                BaseApp.appInfo
                    .product() == "ddhj2" -> "/shua-ddhj"
                ShellConfigUtils.hasServerPrefix() -> "/shua-${ShellConfigUtils.useServerPrefix()}"

                else -> "/shua-${BaseApp.appInfo.product()}"
            }
        }

        GroupUtils.isG7() -> "/g7-${BaseApp.appInfo.product()}"
        GroupUtils.isG10() -> "/g10-${BaseApp.appInfo.product()}"

        else -> ""
    }

    fun needChangeHostSuffixRetry(): Boolean {
        return true
    }
}
