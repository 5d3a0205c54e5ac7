package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.request.handlePostResponse
import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.library.net.base.INetCallback

/**
 * Callers must pass a callback typed for CommonConfig; the cast is not checked at runtime.
 */
object CommonConfigJsonExt {

    /** 解析通用配置接口返回，data转为CommonConfig回调 */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> parseCommonConfig(response: String, url: String, callback: INetCallback<T>?) =
        handlePostResponse(response, CommonConfig::class.java as Class<T>, url, callback)
}
