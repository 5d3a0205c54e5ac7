package com.velvidex.base.business.net.bean.group

/**
 * Units differ between fields: hotTime is in seconds, while splashAdTimeOut and insertSkipTimes
 * are in milliseconds (10 * 1000 = 10000 for 10 seconds). The adIds default creates a fresh AdID
 * per config.
 */
data class CommonConfig(
    // 间隔时间，单位秒
    var hotTime: Int = 60,
    // 实名认证文案提醒开关
    var realNameHint:Boolean = true,
    var isShowAd: Int = 5,
    // 启动页广告超时时间，单位毫秒,Long类型
    var splashAdTimeOut: Long = 3000,
    // 扫码视频限制
    var scanVideoLimit: Int = 5,
    // 广告超时
    var adTimeout: Int = 10,

    // qq androidkey
    var qqAndroidKey: String = "",
    // qq key
    var qq: String = "qq",
    // 超过限制广告提示信息
    var limitAdExposureMsg: String = "您今天已经看了太多广告了，请明天再来",
    // 广告id集合
    var adIds: AdID = AdID(),
    // 后台设置的渠道id
    var customerId: String = "",
    // 是否展示静态 合并广告，默认是
    var showStaticAd: Boolean = true,
    // 合并广告跳过时间 5秒
    var staticSkipTimes: Int = 5,
    // 是否展示插屏广告
    var showInsertAd: Boolean = true,
    // 插屏广告跳过时间10秒
    var insertSkipTimes: Int = 10 * 1000,
    // 默认最大广告请求次数
    var maxAdTimes: Int = 200,
    // 视频加载超时时间
    var videoTimeout: Long = 5000,

    // 是否自动关闭广告
    var autoCloseAd: Boolean = false
)
