/*
 * Wraps the WeChat OpenSDK for login and merchant-transfer confirmation through a lazily created
 * singleton. The API lives in the companion and is created once, in the first instance's init,
 * which also registers the app's AppId. Both request methods return false when the API is absent
 * or the request is not sent.
 */
package com.velvidex.base.business.wechat

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.stat.MStatNew

class WXPlatform private constructor() {

    companion object {
        /**
         * 应用的微信AppId
         */
        val APP_ID: String = BaseApp.appInfo.wxAppId()

        /**
         * Built from applicationId plus ".wx.login", so each app package sends its own state value
         * with login requests.
         */
        val STATE_LOGIN: String = BaseApp.appInfo.applicationId() + ".wx.login"

        const val BUSINESS_TYPE = "requestMerchantTransfer"

        const val SER_ORDER_ID = "serOrderId"

        fun instance(): WXPlatform {
            return instance ?: WXPlatform().also { instance = it }
        }

        private var instance: WXPlatform? = null

        private var wxApi: IWXAPI? = null
    }

    init {
        // 注册应用到微信
        if (wxApi == null) {
            // A null result from createWXAPI skips registration and leaves wxApi null, so the
            // request methods return false.
            wxApi = WXAPIFactory.createWXAPI(BaseApp.instance, APP_ID, true)?.apply {
                registerApp(APP_ID)
            }
        }
    }

    fun wxApi(): IWXAPI? = wxApi

    /**
     * 微信登录
     */
    fun wxLogin(): Boolean {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = STATE_LOGIN
        return wxApi?.sendReq(req) ?: false
    }

    /**
     * 调微信发起转账请求
     */
    fun wxOpenBusinessView(machId: String, packageId: String): Boolean {
        val supportApi = wxApi?.getWXAppSupportAPI() ?: return false
        // Compared against a fixed support-API threshold; an older WeChat gets a toast and a stat
        // event instead of a request.
        val supportsWeChatPay = supportApi >= 0x25020500

        if (supportsWeChatPay) {
            val enterSupplierCardReq = WXOpenBusinessView.Req()
            enterSupplierCardReq.businessType = BUSINESS_TYPE

            // 构建请求参数
            val queryParams = "mchId=$machId&appId=$APP_ID&package=$packageId"

            enterSupplierCardReq.query = queryParams
            return wxApi?.sendReq(enterSupplierCardReq) ?: false
        } else {
            MToast.show("请升级微信版本后重试")
            MStatNew.hitBusinessEvent("WechatVersionLow", "微信确认收款版本过低")
            return false
        }
    }

}
