/*
 * Turns a raw JSON response string into a result for an INetCallback, always delivering the
 * callback on the main dispatcher. The status code comes from "status" or "code", and the payload
 * from "data" or "result", falling back to the whole response. The reified type T then decides the
 * route: JSONObject, String, Boolean and Any bypass Gson, and other types are parsed with Gson.
 */
package com.velvidex.base.business.net.request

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
 * Must be inline with reified T so that T::class and T::class.java can be read at runtime.
 */
suspend inline fun <reified T : Any> checkIdentityAuthResponse(
    response: String,
    url: String,
    callback: INetCallback<T>?,
) {
    MLog.d("ResponseParserData：" + response)
    val json = JSONObject(response)
    // "status" takes priority over "code"; when neither key is present the code is 0, which
    // NetCode.isNetOk then judges.
    val errorCode = if (json.has("status")) json.optInt("status") else if (json.has("code")) {
        json.optInt("code")
    } else {
        0
    }
    val errorMsg =
        if (json.has("message")) json.optString("message") else ""
    // optString returns a nested object as its JSON text, so {"code":0,"data":{"a":1}} yields
    // realJson {"a":1}.
    val realJson =
        if (json.has("data")) json.optString("data") else if (json.has("result")) json.optString("result") else response
    if (NetCode.isNetOk(errorCode)) {
        val kClass = T::class
        if (kClass == JSONObject::class) {
            /** JSONObject 直接返回  **/
            withContext(Dispatchers.Main) { deliverJsonObjectResult(callback, realJson) }
            return
        }
        if (kClass == String::class) {
            /** 字符串直接返回  **/
            withContext(Dispatchers.Main) { deliverStringResult(callback, realJson) }
            return
        }
        if (kClass == Boolean::class) {
            /** 都是Object类型-> 字符串返回true  **/
            withContext(Dispatchers.Main) { deliverBooleanResult(callback) }
            return
        }
        if (kClass == Any::class) {
            /** 解析是Object直接返回 **/
            withContext(Dispatchers.Main) { callback?.onSuccess(realJson as T) }
            return
        }

        try {
            // A blank payload is not passed to Gson; it is reported as NullDataException instead.
            if (realJson.isNotBlank()) {
                val realObj: T =
                    Gson().fromJson(realJson, T::class.java)
                withContext(Dispatchers.Main) { callback?.onSuccess(realObj) }
            } else {
                //空数据
                MToast.showDebug("空数据")
                MLog.e("接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
                withContext(Dispatchers.Main) { callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg) }
            }
        } catch (e: Exception) {
            // Any exception from Gson parsing ends up here and reaches the callback as
            // JsonSyntaxException.
            MToast.showDebug("Exception:$e")
            MLog.e("接口异常--Exception:$e")
            MStatNew.hitHttpParseError(url, "T Exception:$e")
            withContext(Dispatchers.Main) { callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg) }
        }
    } else {
        // On a non-OK code, the error is logged before the callback receives the server's code and
        // message.
        withContext(Dispatchers.Main) {
            ResponseParser.sendNetErrorLog(url + "", errorCode, errorMsg)
            callback?.onFailed(errorCode, errorMsg)
        }
    }
}
