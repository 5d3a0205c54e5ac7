/*
 * Collects three groups of key/value strings for the debug plugin's info pages: app and account
 * details, ad ids, and device details. Builder.builder() creates the config and fills all three
 * groups at once. updateCommonInfo() refills them later, so the values read from BaseApp, AppCache
 * and DeviceUtil match the current moment. Each group lives in a LinkedHashMap inside
 * ConfigParams. The getters copy it into a new list of CommonData pairs in insertion order, so
 * callers get a snapshot that later refreshes do not change.
 */
package com.velvidex.base.debug

import com.meltezo.base.sdk.BuildConfigBase
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.debug.page.base.CommonData
import com.velvidex.base.debug.util.DeviceUtil

/**
 * @Desc 调试插件的配置项
 */
class DebugConfig(private var builder: Builder) {

    /**
     * 更新公共信息
     */
    fun updateCommonInfo() {
        // Refreshes in the same app, ad, device order as the builder, and each init clears its own
        // map first.
        builder.params.let {
            it.initAppInfo()
            it.initAdInfo()
            it.initDeviceInfo()
        }
    }

    /**
     * Returns a fresh list on every call. Call updateCommonInfo first to get current values.
     */
    fun getAppInfoMap(): ArrayList<CommonData<String, String>> {
        return builder.params.getAppInfoMap()
    }

    fun getAdInfoMap(): ArrayList<CommonData<String, String>> {
        return builder.params.getAdInfoMap()
    }

    fun getDeviceInfoMap(): ArrayList<CommonData<String, String>> {
        return builder.params.getDeviceInfoMap()
    }

    class Builder {
        val params = ConfigParams()

        /**
         * Fills the params right after construction, so the getters have entries without a
         * separate refresh call.
         */
        fun builder(): DebugConfig {
            return DebugConfig(this).apply {
                params.let {
                    it.initAppInfo()
                    it.initAdInfo()
                    it.initDeviceInfo()
                }
            }
        }
    }

    class ConfigParams {
        /**
         * LinkedHashMap keeps insertion order, which fixes the row order the getters return.
         */
        private val mAppInfoMap = LinkedHashMap<String, String>()
        private val mAdInfoMap = LinkedHashMap<String, String>()
        private val mDeviceInfoMap = LinkedHashMap<String, String>()

        fun initAppInfo() {
            // Clearing matters because some keys are conditional. Without it, a topActivity or
            // marketUi entry from an earlier fill would survive after its condition stops holding.
            if (mAppInfoMap.isNotEmpty()) {
                mAppInfoMap.clear()
            }
            mAppInfoMap.apply {
                this["vcName"] = BaseApp.appInfo.appVersion()
                this["vcCode"] = BaseApp.appInfo.appVersionCode().toString()   // 版本号
                this["group"] = BaseApp.appInfo.group()
                this["oaid"] = BaseApp.appInfo.oaid()
                this["deviceId"] = BaseApp.appInfo.deviceId()
                this["androidId"] = BaseApp.appInfo.androidId()
                this["accessKey"] = AppCache.User.accesskey
                this["userId"] = AppCache.User.userId
                // Booleans are stored as text, so true becomes "true".
                this["isLockOne"] = AppCache.Lock.lockOne.toString()
                this["isLockTwo"] = AppCache.Lock.lockTwo.toString()
                this["buildTypes"] =
                    if (BaseApp.appInfo.isDebug()) "debug" else "release"
                this["flavor"] = BaseApp.appInfo.flavor()
                this["channel"] = BaseApp.appInfo.channel()
                this["appId"] = BaseApp.appInfo.appId()
                this["pkgId"] = BaseApp.appInfo.pkgId()
                // Nullable sources fall back to an empty string because the map only holds
                // non-null Strings.
                this["buglyId"] = BaseApp.appInfo.buglyId() ?: ""
                this["wxAppId"] = BaseApp.appInfo.wxAppId()
                this["keFuId"] = BaseApp.appInfo.keFuId()
                // Added only when a top activity exists. Uses its simple class name, or an empty
                // string when that name is null, as for anonymous classes.
                BaseApp.topActivity?.let {
                    this["topActivity"] = it::class.simpleName ?: ""
                }
                // Only market builds get this row. For example, a marketChannelUi() of "a" yields
                // "res-market-a".
                if (FlavorUtils.isMarketApp()) {
                    this["marketUi"] = "res-market-${BaseApp.appInfo.marketChannelUi()}"
                }
                this["adSdk"] = BuildConfigBase.AD_SDK_VERSION_NAME
                this["containA"] = BaseApp.appInfo.containA().toString()
                this["gameType"] = BaseApp.appInfo.gameType()
                this["hostSuffix"] = NetHost.getCurrentHostSuffix()
                this["company"] = BaseApp.appInfo.companyName() ?: ""
            }
        }
        fun initAdInfo() {
            // Every ad value is read from AppCache.Group.data at call time, and position ids are
            // converted with toString().
            if (mAdInfoMap.isNotEmpty()) {
                mAdInfoMap.clear()
            }
            mAdInfoMap.apply {
                this["tt_appid"] = AppCache.Group.data.adIds.ttAppId
                this["gdt_appid"] = AppCache.Group.data.adIds.gdtAppId
                this["ks_appid"] = AppCache.Group.data.adIds.ksAppId
                this["pos_splash"] = AppCache.Group.data.adIds.splash.toString()
                this["pos_reward"] = AppCache.Group.data.adIds.rewardVideo.toString()
                this["pos_insert"] = AppCache.Group.data.adIds.insert.toString()
                this["pos_static"] = AppCache.Group.data.adIds.staticImage.toString()
                this["pos_fixed"] = AppCache.Group.data.adIds.fixedImage.toString()
                this["pos_banner"] = AppCache.Group.data.adIds.banner.toString()
                this["pos_full"] = AppCache.Group.data.adIds.fullVideo.toString()
            }
        }
        fun initDeviceInfo() {
            // Refilled from DeviceUtil on each call, so the memory, storage and proxy rows can
            // change between refreshes.
            if (mDeviceInfoMap.isNotEmpty()) {
                mDeviceInfoMap.clear()
            }
            mDeviceInfoMap.apply {
                this["name"] = DeviceUtil.getManufacturer()   //设备制造商
                this["brand"] = DeviceUtil.getBrandModel()    // 品牌型号
                this["screen"] = DeviceUtil.getScreenSize() // 屏幕大小
                this["os"] = DeviceUtil.getOS()               // 系统版本
                this["cpu"] = DeviceUtil.getCpuArch()       // CPU 架构
                this["storage"] = DeviceUtil.getStorageInfo() // 存储空间
                this["jvm"] = DeviceUtil.getJVMMemoryInfo() // JVM 内存信息
                this["sys"] = DeviceUtil.getSysMemoryInfo() // 系统内存信息
                this["proxy"] = DeviceUtil.isWifiProxy() // 是否使用代理
                this["ua"] = DeviceUtil.getWebViewInfo() // user-agent
            }
        }

        /**
         * Walks the map entries in insertion order and wraps each pair in a CommonData. The three
         * getters differ only in which map they read.
         */
        fun getAppInfoMap(): ArrayList<CommonData<String, String>> {
            val dataList = ArrayList<CommonData<String, String>>()
            for (entrySet in mAppInfoMap.entries) {
                val key = entrySet.key
                val value = entrySet.value
                dataList.add(CommonData(key, value))
            }
            return dataList
        }

        fun getAdInfoMap(): ArrayList<CommonData<String, String>> {
            val dataList = ArrayList<CommonData<String, String>>()
            for (entrySet in mAdInfoMap.entries) {
                val key = entrySet.key
                val value = entrySet.value
                dataList.add(CommonData(key, value))
            }
            return dataList
        }

        fun getDeviceInfoMap(): ArrayList<CommonData<String, String>> {
            val dataList = ArrayList<CommonData<String, String>>()
            for (entrySet in mDeviceInfoMap.entries) {
                val key = entrySet.key
                val value = entrySet.value
                dataList.add(CommonData(key, value))
            }
            return dataList
        }
    }
}
