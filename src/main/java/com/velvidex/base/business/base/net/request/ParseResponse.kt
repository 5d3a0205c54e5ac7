/*
 * Turns a JSON response string into a callback result. It reads a status, a message and a payload,
 * then delivers the payload on the main thread in a form chosen by the requested type, and
 * otherwise reports the failure through reportFailure.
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
 * Inline with a reified T so T::class can pick the delivery branch at run time; input that is not
 * JSON makes the JSONObject constructor throw, and that exception is not caught here.
 */
suspend inline fun <reified T : Any> onNextParse(result: String, url: String, listener: INetCallback<T>?) {
    MLog.d("ResponseParserData：$result")
    val json = JSONObject(result)
    // "status" takes precedence over "code"; with neither key the status is 0, and NetCode.isNetOk
    // decides whether that counts as success.
    val status =
        if (json.has("status")) json.optInt("status") else if (json.has("code")) {
            json.optInt("code")
        } else {
            0
        }

    val message =
        if (json.has("message")) json.optString("message") else ""
    // Falls back to the whole response when there is neither "data" nor "result"
    val data = if (json.has("data")) json.optString("data") else if (json.has("result")) json.optString("result") else result

    // Example: {"code":200,"result":{"id":1}} gives status 200, an empty message and data
    // {"id":1}.
    if (NetCode.isNetOk(status)) {
        when (T::class) {
            JSONObject::class -> withContext(Dispatchers.Main) {
                deliverJsonObject(
                    listener, data
                )
            }

            String::class -> withContext(Dispatchers.Main) { deliverString(listener, data) }
            Boolean::class -> withContext(Dispatchers.Main) { deliverBoolean(listener) }
            // Matches only when T is exactly Any; its subtypes fall through to the Gson branch.
            Any::class -> withContext(Dispatchers.Main) { deliverObject(listener, data) }

            else -> {
                try {
                    // Blank data calls neither onSuccess nor onFailed; it only shows a debug
                    // toast, writes a log and records a stat hit.
                    if (data.isNotBlank()) {
                        val parsed = Gson().fromJson(data, T::class.java)
                        withContext(Dispatchers.Main) { deliverParsed(listener, parsed) }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                    }

                } catch (e: Exception) {
                    // Also reached if the listener throws inside deliverParsed, since that call
                    // sits within the try.
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                    withContext(Dispatchers.Main) {
                        reportFailure(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg, listener, url)
                    }
                }
            }
        }
    } else if (!NetCode.isNetOk(status)) {
        withContext(Dispatchers.Main) {
            // The message is empty when the response had no "message" key.
            reportFailure(status, message, listener, url)
        }
    }

}
