/*
 * Turns a raw JSON response string into a callback result. It reads a status code, message and
 * payload using fallback keys. When NetCode.isNetOk accepts the code, the payload goes to the
 * success callback on the main thread; otherwise the failure is logged, recorded as a stat and
 * reported to onFailed.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Must run inside a coroutine; JSONObject(res) throws on text that is not a JSON object, and
 * nothing here catches it. A null callback means results are only logged.
 */
private suspend fun handleResponse(res: String, url: String, callback: INetCallback<JSONObject?>?) {
    MLog.d("ResponseParserData：$res")
    val json = JSONObject(res)
    // "status" wins over "code"; {"code":200} yields 200, and {} yields 0.
    val code =
        if (json.has("status")) json.optInt("status") else if (json.has("code")) json.optInt("code") else 0
    val msg = if (json.has("message")) json.optString("message") else ""
    // Payload is "data", else "result", else the whole response; optString turns a nested object
    // into its JSON text, so {"data":{"a":1}} gives "{"a":1}".
    val data =
        if (json.has("data")) json.optString("data") else if (json.has("result")) json.optString(
            "result"
        ) else res

    if (NetCode.isNetOk(code)
    ) {
        // 按目标类型分发成功回调
        when (JSONObject::class) {
            JSONObject::class -> {
                // Callbacks run on the main thread, and the return skips all later work.
                withContext(Dispatchers.Main) {
                    notifyJsonSuccess(callback, data)
                }
                return
            }

            String::class -> {
                withContext(Dispatchers.Main) {
                    notifyStringSuccess(callback, data)
                }
                return
            }

            Boolean::class -> {
                withContext(Dispatchers.Main) {
                    notifyBooleanSuccess(callback)
                }
                return
            }

            Any::class -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess((data as JSONObject))
                }
                return
            }
        }
        try {
            if (data.isNotBlank()) {
                val gson = Gson()
                val parsedData: JSONObject? =
                    gson.fromJson<JSONObject?>(data, JSONObject::class.java)
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(parsedData)
                }
            } else {
                MToast.showDebug("空数据")
                MLog.e( "接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
            }
        } catch (e: Exception) {
            MToast.showDebug("Exception:$e")
            MLog.e("接口异常--Exception:$e")
            MStatNew.hitHttpParseError(url, ("T Exception:$e"))
        }
    } else {
        withContext(Dispatchers.Main) {
            // msg is "" when "message" is absent, so onFailed then gets an empty string.
            val errorMsg: String = msg!!
            MLog.e("网络请求失败 errorCode=$code errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$errorMsg")
            callback?.onFailed(code, errorMsg)
        }
    }
}
