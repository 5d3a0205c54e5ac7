package com.velvidex.b.base.js.call

import com.velvidex.base.library.callback.MCallBackResult

/**
 * 注销账号弹窗回调
 */
class JsCallNativeG1710OpenNativeViewClosure1x2x1x1 : MCallBackResult<Boolean> {

    /**
     * Whether the dialog result is true or false, the unregister call to JsCallNative.G1710
     * follows.
     */
    override fun onResult(result: Boolean) {
        JsCallNative.G1710.unRegist()
    }

}
