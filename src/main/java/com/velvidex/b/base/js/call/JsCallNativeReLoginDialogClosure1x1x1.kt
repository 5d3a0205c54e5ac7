/*
 * Whatever result the re-login dialog gives, this records the "reLoginDialog 退出登陆" stat event; the
 * boolean itself is ignored.
 */
package com.velvidex.b.base.js.call

import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 重新登录弹窗回调
 */
class JsCallNativeReLoginDialogClosure1x1x1 : MCallBackResult<Boolean> {

    override fun onResult(result: Boolean) {
        MStatNew.hitJsFunction("reLoginDialog 退出登陆")
    }
}
