/*
 * Holds a group's configuration values with defaults and converts them to a CommonConfig by
 * copying each of its eight fields.
 */
package com.velvidex.base.business.net.bean.group

data class G7Config(
    var hotTime: Int = 60,
    var realNameHint: Boolean = true,
    var isShowAd: Int = 5,
    var scanVideoLimit: Int = 5,
    var adTimeout: Int = 10,
    var qqAndroidKey: String = "",
    var qq: String = "qq",
    var customerId: String = "",
) : IConfig {

    /**
     * Builds a new CommonConfig on each call, so later changes to this object's var fields do not
     * reach a result already returned.
     */
    override fun convert2CommonConfig(): CommonConfig {
        return CommonConfig().apply {
            this.hotTime = this@G7Config.hotTime
            this.realNameHint = this@G7Config.realNameHint
            this.isShowAd = this@G7Config.isShowAd
            this.scanVideoLimit = this@G7Config.scanVideoLimit
            this.adTimeout = this@G7Config.adTimeout
            this.qqAndroidKey = this@G7Config.qqAndroidKey
            this.qq = this@G7Config.qq
            this.customerId = this@G7Config.customerId
        }
    }

}
