/*
 * Turns a raw JSON response body into a callback result. It reads a status code from "status"
 * (else "code"), a message from "message", and a payload from "data" (else "result", else the
 * whole body). When NetCode.isNetOk accepts the code, the payload is delivered as the reified type
 * T. JSONObject, String, Boolean and Any get fixed handling, and other types are parsed by Gson.
 * Otherwise onFailed receives the code and message. Callbacks run on Dispatchers.Main, so callers
 * must be inside a coroutine.
 */
package com.velvidex.base.business.base.net.request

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
 * 请求响应处理
 */
suspend inline fun <reified T : Any> String.handleResponse(url: String, callback: INetCallback<T>?) {
    MLog.d("ResponseParserData：$this")
    // A body that is not a JSON object makes the constructor throw JSONException, which is not
    // caught here.
    val jsonObj = JSONObject(this)
    var errorCode = 0
    var errorMsg = ""
    // If neither key is present, the full body stays as the payload, e.g. {"status":0,"x":1}.
    var data = this

    if (jsonObj.has("status")) {
        errorCode = jsonObj.optInt("status")
    } else if (jsonObj.has("code")) {
        errorCode = jsonObj.optInt("code")
    }

    if (jsonObj.has("message")) {
        errorMsg = jsonObj.optString("message")
    }

    if (jsonObj.has("data")) {
        // optString returns a nested object as its JSON text, so it can be parsed again below.
        data = jsonObj.optString("data")
    } else if (jsonObj.has("result")) {
        data = jsonObj.optString("result")
    }

    if (NetCode.isNetOk(errorCode)) {
        val kClass = T::class
        when (kClass) {
            JSONObject::class -> withContext(Dispatchers.Main) {
                callback?.onSuccess(JSONObject(data) as T)
            }
            String::class -> withContext(Dispatchers.Main) {
                callback?.onSuccess(data as T)
            }
            Boolean::class -> withContext(Dispatchers.Main) {
                // Boolean ignores the payload and always reports true.
                callback?.onSuccess(true as T)
            }
            Any::class -> withContext(Dispatchers.Main) {
                callback?.onSuccess(data as T)
            }
            else -> {
                try {
                    // A blank payload ends with logging only: neither onSuccess nor onFailed is
                    // called.
                    if (data.isNotBlank()) {
                        val result = Gson().fromJson(data, T::class.java)
                        withContext(Dispatchers.Main) {
                            callback?.onSuccess(result)
                        }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                    }
                } catch (e: Exception) {
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                    withContext(Dispatchers.Main) {
                        callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                    }
                }
            }
        }
    }
    if (!NetCode.isNetOk(errorCode)) {
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }
}
