/*
 * Wraps a clip-data callback so each response first records an HTTP-request stat for the
 * videoMaterial/getRandomVideo path, marked success or failure with the request start time, and
 * then forwards the result or the code and message unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class MNetGetClipDataClosure internal constructor(private val requestStartTime : Long, private val callback: MCallbackNet<ClipVideoData>) : INetCallback<ClipVideoData> {
    override fun onSuccess(result: ClipVideoData) {
        // The stat is recorded before the caller's callback runs, so the hit is logged even if
        // that callback throws.
        MStatNew.hitHttpRequest("videoMaterial/getRandomVideo", true,requestStartTime)
        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("videoMaterial/getRandomVideo", false,requestStartTime)
        callback.onFailed(code, errorInfo)
    }
}
