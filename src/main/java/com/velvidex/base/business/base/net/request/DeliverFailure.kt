/*
 * Logs the failure code, message and URL, records them as an HTTP parse error statistic, then
 * reports the same code and message to the callback.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

internal suspend fun deliverFailure(code: Int, message: String?, callback: INetCallback<Any>?, url: String) {
  val errorMessage = message!!
  MLog.e("网络请求失败 errorCode=$code errorMsg=$errorMessage url=$url")
  MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$errorMessage")
  callback?.onFailed(code, errorMessage)
}
