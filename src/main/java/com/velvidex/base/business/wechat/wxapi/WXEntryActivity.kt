/*
 * Receives the WeChat SDK's callbacks and passes them on to every registered WXAPICallBack. The
 * static eventHandlers list is shared across the whole process: callers add a handler before
 * starting a WeChat request and remove it afterwards. On resume the intent is handed to the SDK,
 * which calls onReq or onResp on this activity. Each of those notifies the handlers and then
 * finishes the activity with a fade.
 */
package com.velvidex.base.business.wechat.wxapi

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.library.tool.log.MLog

/**
 * @Desc 统一官方微信回调类入口
 */

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        /**
         * Held in the companion, so every instance shares it. The type allows null entries, and
         * dispatch skips them.
         */
        private val eventHandlers: MutableList<WXAPICallBack?> = arrayListOf()
        /**
         * A handler already in the list is ignored, so registering twice still gives one callback
         * per response. Returns true either way.
         */
        fun add(handler: WXAPICallBack?): Boolean {
            if (!eventHandlers.contains(handler)) {
                eventHandlers.add(handler)
            }
            return true
        }

        fun remove(handler: WXAPICallBack?): Boolean {
            return eventHandlers.remove(handler)
        }

        fun removeAll(): Boolean {
            eventHandlers.clear()
            return true
        }
    }

    override fun onResume() {
        super.onResume()
        // The SDK parses the intent and calls back onReq or onResp on this activity. If WXPlatform
        // or its api is null, nothing is dispatched.
        WXPlatform.instance()?.wxApi()?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        for (handler in eventHandlers) {
            if (null == handler) {
                remove(null)
                continue
            }
            handler.onReq(baseReq)
        }
        finishActivity()
    }

    override fun onResp(baseResp: BaseResp) {
        for (handler in eventHandlers) {
            if (null == handler) {
                remove(null)
                continue
            }
            // Only login responses are mapped. Cancel goes to onCancel. Success goes to onSuccess
            // only when the state equals STATE_LOGIN. Any other error code is logged and reported
            // through onFailed.
            if (baseResp is SendAuth.Resp) {
                when (baseResp.errCode) {
                    BaseResp.ErrCode.ERR_USER_CANCEL -> handler.onCancel()
                    BaseResp.ErrCode.ERR_OK -> {
                        if (WXPlatform.STATE_LOGIN == baseResp.state) {
                            handler.onSuccess(baseResp.code)
                        }
                    }
                    else -> {
                        MLog.e(
                            "WXEntryActivity",
                            "微信登陆失败：${baseResp.errCode}, ${baseResp.errStr}"
                        )
                        handler.onFailed()
                    }
                }
            } else if (baseResp is WXOpenBusinessView.Resp) {
                // A merchant-transfer business view response starts an Intent for the class of
                // BaseApp.topActivity on that activity's UI thread. Any exception is swallowed.
                if (baseResp.businessType == "requestMerchantTransfer") {
                    try {
                        val topActivity: Activity? = BaseApp.topActivity
                        topActivity?.runOnUiThread {
                            topActivity.startActivity(
                                Intent(
                                    this,
                                    topActivity.javaClass
                                )
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            // Every non-null handler also gets the raw response, after any mapped auth callback.
            handler.onResp(baseResp)
        }
        finishActivity()
    }

    private fun finishActivity() {
        finish()
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
    }
}
