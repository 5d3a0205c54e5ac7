/*
 * Splits a raw JSON response into a status code, a message and a payload. On a success code, it
 * delivers the payload on the main dispatcher through one of the sibling register callback
 * helpers. Any other code goes to registerErrorCallback.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun registerResponse(
    response: String,
    url: String,
    callback: INetCallback<UserRegister>?,
) {
    //示例 status code message data result，各种类型都有
    MLog.d("ResponseParserData：${response}")
    // The body must be a JSON object, or this throws before any callback runs.
    val jsonRoot = JSONObject(response)
    // "status" wins over "code": {"status":1,"code":2} yields 1, and a body with neither yields 0.
    val code = when {
        jsonRoot.has("status") -> jsonRoot.optInt("status")
        jsonRoot.has("code") -> jsonRoot.optInt("code")
        else -> 0
    }
    val message = if (jsonRoot.has("message")) jsonRoot.optString("message") else ""
    // "data" wins over "result", and if neither key exists the whole body becomes the payload. An
    // object value comes back as its JSON text, which Gson can parse.
    val data = when {
        jsonRoot.has("data") -> jsonRoot.optString("data")
        jsonRoot.has("result") -> jsonRoot.optString("result")
        else -> response
    }
    if (NetCode.isNetOk(code)) {
        //返回JSONObject
        if (UserRegister::class == JSONObject::class) {
            withContext(Dispatchers.Main) {
                registerJsonCallback(callback, data)
            }
            return
        }

        //返回String
        if (UserRegister::class == String::class) {
            withContext(Dispatchers.Main) {
                registerStringCallback(callback, data)
            }
            return
        }

        //返回Boolean
        if (UserRegister::class == Boolean::class) {
            withContext(Dispatchers.Main) {
                registerBooleanCallback(callback)
            }
            return
        }

        //返回Object
        if (UserRegister::class == Any::class) {
            withContext(Dispatchers.Main) {
                registerObjectCallback(callback, data)
            }
            return
        }

        try {
            // A blank payload is only logged and counted, so the callback gets neither success nor
            // failure.
            if (data.isNotBlank()) {
                val result = Gson().fromJson<UserRegister>(
                    data,
                    UserRegister::class.java,
                )
                withContext(Dispatchers.Main) {
                    registerResultCallback(callback, result)
                }
            } else {
                MToast.showDebug("空数据")
                MLog.e("接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
            }
        } catch (e: Exception) {
            MToast.showDebug("Exception:${e}")
            MLog.e("接口异常--Exception:${e}")
            MStatNew.hitHttpParseError(url, "T Exception:${e}")
        }
    } else {
        withContext(Dispatchers.Main) {
            registerErrorCallback(
                code,
                message,
                callback,
                url
            )
        }
    }
}
