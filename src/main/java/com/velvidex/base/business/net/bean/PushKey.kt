package com.velvidex.base.business.net.bean

/**
 * product 产品标识
 * type 推送类型 jiguang\huawei\oppo\vivo\xiaomi\tianpai
 */
 data class PushKey(
     var appKey: String = "",
     var appSecret: String = "",
     var masterSecret: String = "",
     var product: String = "", //包名
     var type :String="" //推送类型，唯一标识
)
