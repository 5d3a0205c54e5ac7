/*
 * Holds one group's interstitial and static ad switches, their skip intervals and the ad cap, and
 * maps them onto a fresh CommonConfig through convert2CommonConfig.
 */
package com.velvidex.base.business.net.bean.group

/**
 * androidAdConf has no default, so every construction must pass it; every other field falls back
 * to its default.
 */
data class G5Config(
    var showInsertAd: Boolean = true, //插屏的总开关, 默认true
    var insertSkipTimes: Int = 0, //插屏的间隔次数, 默认0自己控制、设为1，间隔0次，每十分钟广告视频就开放了也就是每观看2个视频就出现1个广告了，
    // 也就是序列里面是121212121212，设置成2则是112112112112，设置成3则112211221122
    var showStaticAd: Boolean = true, //静态广告的总开关, 默认true
    var staticSkipTimes: Int = 0, //静态广告的间隔次数, 默认0自己控制
    var maxAdTimes: Int = 200, //最大广告播放次数
    var autoCloseAd: Boolean = false, //是否自动关闭插屏广告
    var androidAdConf: AdID //广告id配置

) : IConfig {
    /**
     * Sets only these ad fields, with androidAdConf going to adIds; every other CommonConfig field
     * keeps its CommonConfig() value.
     */
    override fun convert2CommonConfig(): CommonConfig {
        return CommonConfig().also {
            it.showInsertAd = showInsertAd
            it.insertSkipTimes = insertSkipTimes
            it.showStaticAd = showStaticAd
            it.staticSkipTimes = staticSkipTimes
            it.maxAdTimes = maxAdTimes
            it.autoCloseAd = autoCloseAd
            it.adIds = androidAdConf
        }
    }
}
