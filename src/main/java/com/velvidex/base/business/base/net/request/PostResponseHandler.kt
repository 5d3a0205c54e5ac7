/*
 * Parses a raw POST body as a JSON object and takes a status code from "status", else "code", else
 * 0, plus a message and a payload from "data", else "result", else the whole body. Successful
 * codes hand the payload to the callback on the main dispatcher, converted to the requested class:
 * JSONObject, String, Boolean and Any directly, any other class through Gson. Other codes go to
 * ResponseParser.handleResponseError.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * POST 请求响应处理
 * JSONObject / String / Boolean / Any 直接回调，其余类型用 Gson 解析。
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun <T : Any> handlePostResponse(
    response: String,
    klazz: Class<T>,
    url: String,
    callback: INetCallback<T>?
) {
    MLog.d("ResponseParserData：${response}")
    // This parse sits outside any try, so a body that is not a JSON object throws to the caller.
    val json = JSONObject(response)
    // If both keys exist, "status" wins: {"status":0,"code":200} yields 0.
    val code = when {
        json.has("status") -> json.optInt("status")
        json.has("code") -> json.optInt("code")
        else -> 0
    }
    val message = if (json.has("message")) json.optString("message") else ""
    var resultData = response
    if (json.has("data")) {
        // optString returns a nested object's JSON text, so the JSONObject and Gson branches can
        // parse it again.
        resultData = json.optString("data")
    } else if (json.has("result")) {
        resultData = json.optString("result")
    }

    if (NetCode.isNetOk(code)) {
        when {
            klazz == JSONObject::class.java -> withContext(Dispatchers.Main) {
                val obj = JSONObject(resultData) as T
                callback?.onSuccess(obj)
            }
            klazz == String::class.java -> withContext(Dispatchers.Main) {
                callback?.onSuccess(resultData as T)
            }
            klazz.kotlin == Boolean::class -> withContext(Dispatchers.Main) {
                // The payload is ignored and true is always delivered.
                callback?.onSuccess(true as T)
            }
            klazz == Any::class.java -> withContext(Dispatchers.Main) {
                callback?.onSuccess(resultData as T)
            }
            else -> {
                try {
                    // A blank payload, such as "data":"", is reported as a null-data failure
                    // instead of being handed to Gson.
                    if (resultData.isNotBlank()) {
                        val t = Gson().fromJson(resultData, klazz)
                        withContext(Dispatchers.Main) {
                            callback?.onSuccess(t)
                        }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                        withContext(Dispatchers.Main) { callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg) }
                    }
                } catch (e: Exception) {
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                    withContext(Dispatchers.Main) { callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg) }
                }
            }
        }
    } else if (!NetCode.isNetOk(code)) {
        withContext(Dispatchers.Main) {
            ResponseParser.handleResponseError(url, code, message, callback)
        }
    }
}
