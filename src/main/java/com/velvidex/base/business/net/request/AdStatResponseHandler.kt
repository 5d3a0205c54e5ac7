/*
 * Parses a JSON response body, reading a result code, message and payload from alternative keys.
 * On a success code it gives the payload to the callback on the main thread, in a form chosen by
 * the reified type T. Failure codes go to ResponseParser.onError on the main thread. Blank
 * payloads and Gson failures for other types are logged and reported, and the callback is not
 * called.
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
 * The function is inline with reified T so that both the when on T::class and Gson's T::class.java
 * work at runtime. JSONObject throws on malformed input before any branch runs, and that exception
 * is not caught here.
 */
internal suspend inline fun <reified T : Any> handleAdStatResponse(response: String, url: String, callback: INetCallback<T>?) {
    MLog.d("ResponseParserData：$response")
    val jsonObject = JSONObject(response)
    // "status" takes priority over "code". If neither key is present, 0 is passed to
    // NetCode.isNetOk.
    val resultCode: Int = if (jsonObject.has("status")) {
        jsonObject.optInt("status")
    } else if (jsonObject.has("code")) {
        jsonObject.optInt("code")
    } else {
        0
    }
    val resultMessage: String =
        if (jsonObject.has("message")) jsonObject.optString("message") else ""
    // "data" takes priority over "result". If neither key is present, the whole body becomes the
    // payload, so {"status":0} is passed on unchanged.
    val resultData: String = if (jsonObject.has("data")) {
        jsonObject.optString("data")
    } else if (jsonObject.has("result")) {
        jsonObject.optString("result")
    } else {
        response
    }

    if (NetCode.isNetOk(resultCode)) {
        when (T::class) {
            JSONObject::class -> withContext(Dispatchers.Main) {
                notifyJsonResult(callback, resultData)
            }

            String::class -> withContext(Dispatchers.Main) {
                notifyStringResult(callback, resultData)
            }

            Boolean::class -> withContext(Dispatchers.Main) {
                notifyBooleanResult(callback)
            }

            // For Any, the callback receives the payload string without any parsing.
            Any::class -> withContext(Dispatchers.Main) {
                @Suppress("UNCHECKED_CAST")
                callback?.let { it.onSuccess(resultData as T) }
            }

            else -> {
                try {
                    if (resultData.isNotBlank()) {
                        val data = Gson().fromJson(resultData, T::class.java)
                        withContext(Dispatchers.Main) {
                            callback?.let { it.onSuccess(data) }
                        }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(
                            url,
                            "请求结果空数据"
                        )
                    }
                } catch (e: Exception) {
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(
                        url,
                        "T Exception:$e"
                    )
                }
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            ResponseParser.onError(resultCode, resultMessage, callback, url)
        }
    }
}
