/*
 * Supplies the ad configuration that the base app reads through IAdInfo: SDK app ids, a fixed
 * position id for each ad format, and the rule for showing a splash ad when the app comes back
 * from the background.
 */
package com.velvidex.app

import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.SplashHotActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.library.tool.MStore

class AdInfoImpl : IAdInfo {

    override fun showSplashHotActivityAd(appInBackgroundDuration: Long) {
        // The comparison is strict, so a background stay exactly equal to hotTime shows no ad.
        val canByTime = appInBackgroundDuration > AppCache.Group.data.hotTime
        // All four checks must hold: the stored open count exceeds isShowAd, the time check
        // passed, lockTwo is off, and the ad SDK reports valid.
        if (MStore.getInt("key_open_app_times") > AppCache.Group.data.isShowAd && canByTime && !BaseApp.appInfo.isLockTwo() && MixAdManager.adSdkIsValid()) {
            SplashHotActivity.start(BaseApp.topActivity)
        }
    }

    override fun ttAppId(): String {
        return "YOUR_TT_APP_ID"
    }

    override fun gdtAppId(): String {
        return "YOUR_GDT_APP_ID"
    }

    override fun ksAppId(): String {
        return "YOUR_KS_APP_ID"
    }

    override fun adPosBanner(): Int {
        return 1006900
    }

    override fun adPosFixedPosition(): Int {
        return 1006897
    }

    override fun adPosFullscreen(): Int {
        return 0
    }

    override fun adPosInsertScreen(): Int {
        return 1006899
    }

    override fun adPosRewardVideo(): Int {
        return 1006898
    }

    override fun adPosSplash(): Int {
        return 1006895
    }

    override fun adPosStaticImage(): Int {
        return 1006896
    }

    override fun initKsAdSdk(): Boolean {
        return false
    }
}
