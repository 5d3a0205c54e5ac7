/*
 * Holds one group's settings, with a default for every value not supplied, and maps them onto a
 * fresh CommonConfig through convert2CommonConfig.
 */
package com.velvidex.base.business.net.bean.group

data class G10Config(
    var hotTime: Int = 60, //热播视频的分钟数
    var realNameHint: Boolean = true, //观看封面,观看专辑视频中播放的马上要过期的提示
    var isShowAd: Int = 5, //列表中的广告
    var scanVideoLimit: Int = 5, //构建播放器列表时视频的数量
    var adTimeout: Int = 10, //超时广告的显示时间
    var qqAndroidKey: String = "", //我的页面加群的key
    var qq: String = "qq", //我的页面的qq号
) : IConfig {
    /**
     * Builds a new CommonConfig on every call and sets only these seven fields; all other
     * CommonConfig fields keep the values that CommonConfig() gives them.
     */
    override fun convert2CommonConfig(): CommonConfig {
        return CommonConfig().also {
            it.hotTime = hotTime
            it.realNameHint = realNameHint
            it.isShowAd = isShowAd
            it.scanVideoLimit = scanVideoLimit
            it.adTimeout = adTimeout
            it.qqAndroidKey = qqAndroidKey
            it.qq = qq
        }
    }
}
