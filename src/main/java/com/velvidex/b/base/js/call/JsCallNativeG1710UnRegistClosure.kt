/*
 * Handles the network result of an account unregistration. On success it records a stat, logs the
 * user out of the cache, shows a toast and finishes the game activity. On failure it shows a toast
 * with the error code and message and records the same values.
 */
package com.velvidex.b.base.js.call

import android.app.Activity
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.stat.MStatNew

class JsCallNativeG1710UnRegistClosure : MCallbackNet<UnregisterResult> {
    override fun onSuccess(result: UnregisterResult) {
        MStatNew.hitJsFunction("unRegist[注销账户成功")
        // Reads gameActivity first; this throws if GameHandler.init never ran.
        val activity: Activity = GameHandler.gameActivity
        AppCache.User.logout()
        MToast.show("注销成功")
        activity.finish()
    }

    override fun onFailed(errorCode: Int, errorInfo: String) {
        MToast.show("注销失败 " + errorCode + " " + errorInfo)
        MStatNew.hitJsFunction("unRegist[注销账户失败] " + errorCode + " " + errorInfo)
    }
}
