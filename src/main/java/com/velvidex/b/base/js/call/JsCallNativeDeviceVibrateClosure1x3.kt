/*
 * Logs under the JS_JSCallNative tag whether a device vibration requested with the given JSON
 * succeeded or failed, keeping the JSON in the message.
 */
package com.velvidex.b.base.js.call

import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.log.MLog

/**
 * 震动回调
 */
class JsCallNativeDeviceVibrateClosure1x3(private val json: String) : MCallBackResult<Boolean> {

    override fun onResult(result: Boolean) {
        if (result) {
            MLog.d("JS_JSCallNative", "deviceVibrate[震动成功]：$json")
        } else {
            MLog.d("JS_JSCallNative", "deviceVibrate[震动失败]：$json")
        }
    }

}
