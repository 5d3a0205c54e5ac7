/*
 * Forwards the JSON from an open click on the clipboard cash tip to
 * JsCallNative.Clip.openCashList.
 */
package com.velvidex.b.base.js.call

import com.velvidex.b.base.clip.OpenClipCash

/**
 * 弹剪切板cash框回调
 */
internal class OpenCashListCallback : OpenClipCash {

    override fun onClickOpen(json: String) {
        JsCallNative.Clip.openCashList(json)
    }
}
