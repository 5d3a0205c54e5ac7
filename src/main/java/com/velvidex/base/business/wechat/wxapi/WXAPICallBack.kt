package com.velvidex.base.business.wechat.wxapi

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * @Desc 微信接口回调
 */
interface WXAPICallBack {

    /** 收到的请求 */
    fun onReq(baseReq: BaseReq) {}

    /** 回调信息*/
    fun onResp(baseResp: BaseResp) {}

    /** 取消授权 */
    fun onCancel() {}

    /** 授权失败 */
    fun onFailed() {}

    /** 授权成功 */
    fun onSuccess(code: String) {}
}
