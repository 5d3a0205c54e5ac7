package com.velvidex.base.library.tool.stat

/**
 * 此类作为事件键值对 的定义
 */
object MStatKey {
    // /////////////////////////////// 公共属性
    const val timestampClient = "timestampClient" // 日志产生时间戳
    /**
     * extend1 to extend6 are never set by MStat.
     */
    const val extend1 = "extend1" // 不使用，预留字段
    const val extend2 = "extend2" // 不使用，预留字段
    const val extend3 = "extend3" // 不使用，预留字段
    const val extend4 = "extend4" // 不使用，预留字段
    const val extend5 = "extend5" // 不使用，预留字段
    const val extend6 = "extend6" // 不使用，预留字段
    /**
     * MStat fills this on send with MTime.getCurrentServerTimeFormated().
     */
    const val extend7 = "extend7" // 本地时间
    /**
     * MStat fills this with statTraceID, which is 0 until the first init.
     */
    const val extend8 = "extend8" // 本地启动ID，一次启动的所有日志使用同一个ID

    // /////////////////////////////// 部分登陆后才有的属性
    const val sdkVersion = "sdk_version" // sdk版本号
    const val appVersion = "app_version" // app versioncode：用户安装 APK 的版本号
    const val channel = "channel" // 合作方ID
    const val product = "product" // 产品名称
    const val os = "os" // 操作系统类型
    const val oaid = "oaid" // 匿名设备号（安卓）
    const val androidId = "android_id" // Android ID
    const val model = "model" // 手机型号
    /**
     * MStat overwrites a caller value for this key at upload, as it does for channel, product,
     * oaid, android_id and sdk_version.
     */
    const val userId = "userId" // 用户ID
    const val appId = "appId" // appid, 广告平台分配，应用唯一标识
    const val posId = "pos_id" // 广告位ID
    const val adAction = "ad_action" // 广告行为
    const val adType = "ad_type" // 广告类型
    const val pageName = "page_name" // 页面定义标记，pageName
    const val elementUri = "element_uri" // 元素定义标记，elementUri
    const val elementPage = "element_page" // 元素所在页面的pageName@attUri
    const val elementName = "element_name" // 元素的描述
    const val source = "source" // 页面来源
    const val minus = "minus" // 如广告播放中的时间差异
}
