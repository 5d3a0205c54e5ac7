/*
 * Flags that decide whether real-name verification is shown; every non-null flag starts false, and
 * callers must handle the nullable adultSymbol.
 */
package com.velvidex.base.business.net.bean

data class RealNameShowCheck(
    var isShow: Boolean = false,             //后台开关
    var isReal: Boolean = false,             //是否为真实姓名认证
    var adultSymbol: Boolean? = null,        //后台配置:是否国内应用, null未配置,true国内,false国外
    var isChannelMatch: Boolean = false,     //符合渠道
    var certificated: Boolean = false        //是否认证
)
