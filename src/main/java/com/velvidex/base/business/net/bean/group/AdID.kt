package com.velvidex.base.business.net.bean.group

import com.velvidex.base.business.base.BaseApp

/**
 * Each default is read from BaseApp.adInfo every time an AdID is built without that argument, so
 * an instance holds the values adInfo returned at that moment.
 */
data class AdID(
    // 头条 AppID
    var ttAppId: String = BaseApp.adInfo.ttAppId(),

    // 快手 AppID
    var ksAppId: String = BaseApp.adInfo.ksAppId(),

    // 广点通 AppID
    var gdtAppId: String = BaseApp.adInfo.gdtAppId(),

    // 头条 ks 广点通 静态合并广告位id
    var staticImage:Int = BaseApp.adInfo.adPosStaticImage(),

    //  头条 ks 广点通 固定位置广告位id
    var fixedImage:Int = BaseApp.adInfo.adPosFixedPosition(),

    //  头条 广点通 激励广告
    var rewardVideo:Int = BaseApp.adInfo.adPosRewardVideo(),

    //  头条 ks 广点通 插屏广告
    var insert:Int = BaseApp.adInfo.adPosInsertScreen(),

    //  头条 ks 广点通 横幅广告  banner 广告
    var banner:Int = BaseApp.adInfo.adPosBanner(),

    // 全屏广告
    var fullVideo: Int = BaseApp.adInfo.adPosFullscreen(),

    // 开屏广告
    var splash:Int = BaseApp.adInfo.adPosSplash(),
)
