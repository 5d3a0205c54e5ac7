package com.velvidex.b.base.ad.impl

import android.os.Build
import android.os.Handler
import android.os.Looper

import com.meltezo.adv2.AdSdkV2
import com.meltezo.adv2.config.AdConfigData
import com.meltezo.adv2.g5.type.GeneralImgDrawAd
import com.meltezo.adv2.g5.type.GeneralImgNativeAd
import com.meltezo.adv2.g5.type.GeneralImgTempAd
import com.meltezo.adv2.helper.Api
import com.meltezo.adv2.hit.HitProperty
import com.meltezo.adv2.hit.UserProperty
import com.meltezo.adv2.innerdiylock.InnerDiyLock1SDK
import com.meltezo.adv2.loader.api.SdkAdLoaderV2
import com.meltezo.adv2.mid.ApiMidServiceV2
import com.meltezo.adv2.mid.MidHitService
import com.meltezo.adv2.model.cache.AdCacheManagerV2
import com.meltezo.adv2.utils.MAdStatUtil
import com.meltezo.base.sdk.ad.MixAdCacheManager
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.IMixAdManager
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MWebView
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * Same flow as AdManagerV1 but on AdSdkV2. The mid service init takes no application instance, and
 * the delayed config load does not clear cached store data.
 */
class AdManagerV2 : IMixAdManager {

    override fun adSdkIsValid(): Boolean {
        return isAdSdkValid()
    }

    /**
     * 初始化 广告sdk
     */
    override fun initAdSdk() {
        // Every step shares one catch. A failure, such as a non-numeric appId rejected by
        // parseInt, is logged and reported, never rethrown, and the steps after it are skipped.
        try {
            recordOpenAppTime()
            ApiMidServiceV2.getInstance().init(
                AppCache.User.userId,
                BaseApp.appInfo.channel(),
                AppCache.User.accesskey,
                BaseApp.appInfo.appVersion(),
                Build.VERSION.SDK_INT.toString(),
                Integer.parseInt(BaseApp.appInfo.appId()),
                BaseApp.appInfo.oaid(),
                BaseApp.appInfo.androidId(),
                Build.BRAND,
                MWebView.ua(),
                BaseApp.appInfo.product()
            )
            // The agents are registered before realInitAdSDK, so they stay set even if a later SDK
            // step throws.
            MixAdLoader.getInstance().setAdLoaderAgent(SdkAdLoaderV2())
            MixAdCacheManager.getInstance().setAgent(AdCacheManagerV2.getInstance())
            realInitAdSDK()
            loadAdConfigThenLoadAd()
            MidHitService.hitLoading("AdManager-initAdSdk v2")
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.e("广告初始化失败 Exception：$e")
            MStatNew.hitOtherError("广告初始化失败 Exception：$e")
        }
    }

    //统计 app 启动次数
    private fun recordOpenAppTime() {
        // This counts every initAdSdk call, including the re-inits started by isAdSdkValid.
        val value = MStore.getInt("key_open_app_times", 0)
        MStore.putInt("key_open_app_times", value + 1)
    }

    private fun realInitAdSDK() {
        //初始化广告SDK
        AdSdkV2.instance().init(
            BaseApp.getInstance(), AppCache.User.accesskey, Integer.parseInt(BaseApp.appInfo.appId()), BaseApp.appInfo.appName(), true
        )
        InnerDiyLock1SDK.init()
        // On the lock screen only the Ks app id is set, and only when initKsAdSdk() allows it.
        // Every other case sets the Ks, Gdt and Tt ids.
        if (FlavorUtils.isMarketApp()) {//市场包
            if (AppCache.Lock.isLock()) {
                if (BaseApp.getAdInfo().initKsAdSdk()) {
                    MLog.d("初始化快手广告：" + AppCache.Group.data.adIds.ksAppId)
                    //初始化App id
                    AdSdkV2.instance().setKsAppId(AppCache.Group.data.adIds.ksAppId)
                }
            } else {
                MLog.d("初始化快手广告：" + AppCache.Group.data.adIds.ksAppId)
                //初始化App id
                AdSdkV2.instance().setKsAppId(AppCache.Group.data.adIds.ksAppId)
                MLog.d("初始化广点通广告：" + AppCache.Group.data.adIds.gdtAppId)
                //初始化App id
                AdSdkV2.instance().setGdtAppId(AppCache.Group.data.adIds.gdtAppId)
                MLog.d("初始化头条穿山甲广告：" + AppCache.Group.data.adIds.ttAppId)
                //初始化App id
                AdSdkV2.instance().setTtAppId(AppCache.Group.data.adIds.ttAppId)
            }
        } else {
            MLog.d("初始化快手广告：" + AppCache.Group.data.adIds.ksAppId)
            //初始化App id
            AdSdkV2.instance().setKsAppId(AppCache.Group.data.adIds.ksAppId)
            MLog.d("初始化广点通广告：" + AppCache.Group.data.adIds.gdtAppId)
            //初始化App id
            AdSdkV2.instance().setGdtAppId(AppCache.Group.data.adIds.gdtAppId)
            MLog.d("初始化头条穿山甲广告：" + AppCache.Group.data.adIds.ttAppId)
            //初始化App id
            AdSdkV2.instance().setTtAppId(AppCache.Group.data.adIds.ttAppId)
        }
        AdSdkV2.instance().setEnableLog(MLog.isLogEnable())

        Api.hostSuffix = NetHost.getCurrentHostSuffix()
        MAdStatUtil.statTraceID = MStat.statTraceID
        MAdStatUtil.timeInterval = MTime.timeInterval

        // 初始化用户属性
        val userProperty = UserProperty.Builder().setAppid(Integer.parseInt(BaseApp.appInfo.appId()))// app id
            .setOaid(BaseApp.appInfo.oaid())// oaid
            .setIsColdBoot(true)// 冷启动
            .setUserid(java.lang.Long.parseLong(AppCache.User.userId))// user id
            .setActiveChannel(BaseApp.appInfo.channel())// 渠道
            .setAnonymous(!AppCache.User.isLogin())//是否是匿名用户
            .setFilterRegion(false)// 是否需要屏蔽地区
            .setVestPackage(BaseApp.appInfo.applicationId())// 马甲包
            .setProduct(BaseApp.appInfo.product())//产品id
            .setIsLock(AppCache.Lock.isLock())//是否是锁屏
            .build()
        // This is skipped when parseLong above throws on a non-numeric userId, so no user property
        // is pushed and isAdSdkValid keeps finding it missing.
        AdSdkV2.instance().upDateUserProperty(userProperty)
    }

    private fun loadAdConfigThenLoadAd() {
        // Runs on the main thread one second later, whatever thread called init. Nothing cancels
        // it, so each init call schedules another config load.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            AdConfigData.getInstance().initConfig(false)
        }, 1000)
    }

    /**
     * Re-runs the full initAdSdk once when the application or user property is missing, then
     * reports whether both are now set. False means that retry also failed.
     */
    fun isAdSdkValid(): Boolean {
        if (AdSdkV2.instance().application == null
            || AdSdkV2.instance().userProperty == null
        ) {
            MStatNew.hitAdLoadStep("广告sdk重新初始化")
            initAdSdk()
        }
        return !(AdSdkV2.instance().application == null
                 || AdSdkV2.instance().userProperty == null
                )
    }

    /**
     * An unknown adType shows a toast on every call and returns null, so callers must handle null.
     */
    override fun getDelegate(adType: Int): IAdDelegate? {
        val delegate = dispatch(adType)
        if (null == delegate) {
            MToast.show("配置错误!")
            MLog.d("广告配置错误，adType 匹配不上！！！")
        }
        return delegate
    }

    //adapter delegate
    private fun dispatch(adType: Int): IAdDelegate? {
        // Each call builds a new delegate. Only types 1, 2 and 3 are recognised.
        return when (adType) {
            1 -> GeneralImgNativeAd()
            2 -> GeneralImgDrawAd()
            3 -> GeneralImgTempAd()
            else -> null
        }
    }

    //广告SDK 版本
    override fun getSdkVersion(): String {
        return AdSdkV2.instance().sdkVersion
    }

    override fun isCanExposure(): Boolean {
        return AdSdkV2.instance().isCanExposure
    }

    override fun cosFailData(ex1: String, eMsg: String) {
        AdSdkV2.cosFailData(ex1, eMsg)
    }

    /**
     * 黑名单 同步
     */
    override fun setAdActionBlackList(list: List<String>?) {
        // A null or empty list leaves the current blacklist untouched. A non-empty list replaces
        // it entirely.
        if (!list.isNullOrEmpty()) {
            MLog.d("设置广告黑名单列表为空，清空黑名单")
            HitProperty.BLACK_LIST.clear()
            HitProperty.BLACK_LIST.addAll(list)
        }
    }

    override fun retryCount(): Int {
        return 5
    }

}
