/*
 * Parses the JSON text of the saveRegisterId response inside a coroutine and reports the outcome
 * to the callback on the main dispatcher. It reads a status from "status" or "code", a message
 * from "message", and a payload from "data", "result" or else the whole body. NetCode.isNetOk
 * decides the route: an accepted status hands the payload to a success closure, and any other
 * status goes to ResponseParser.error with the status, message and url.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// 解析 saveRegisterId 接口返回的数据，并在主线程回调结果
class MNetSaveRegisterIdInlinedPostDefaultClosure1x1(
    private val json: String,
    private val url: String,
    private val callback: INetCallback<Any>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$json")
        // JSONObject throws JSONException on malformed text, and nothing here catches it, so the
        // exception reaches the calling coroutine.
        var jsonObject = JSONObject(json)
        // "status" wins over "code" when both exist; with neither, status is 0 and that 0 still
        // goes through NetCode.isNetOk.
        val status: Int = if (jsonObject.has("status")) {
            jsonObject.optInt("status")
        } else if (jsonObject.has("code")) {
            val jsonCode = jsonObject.optInt("code")
            jsonCode
        } else {
            0
        }
        val msg: String = if (jsonObject.has("message")) {
            jsonObject.optString("message")
        } else {
            ""
        }
        // optString returns the JSON text of a nested value, so {"data":{"a":1}} yields the string
        // {"a":1}.
        val result: String = if (jsonObject.has("data")) {
            jsonObject.optString("data")
        } else if (jsonObject.has("result")) {
            jsonObject.optString("result")
        } else {
            json
        }
        if (NetCode.isNetOk(status)) {
            // The subject is Any::class itself, so the JSONObject, String and Boolean branches
            // don't match and the Any::class branch runs.
            when (Any::class) {
                JSONObject::class -> {
                    withContext(Dispatchers.Main, MNetSaveRegisterIdInlinedPostDefaultClosure1x1x1(callback, result))
                }
                String::class -> {
                    withContext(Dispatchers.Main, MNetSaveRegisterIdInlinedPostDefaultClosure1x1x2(callback, result))
                }
                Boolean::class -> {
                    withContext(Dispatchers.Main, MNetSaveRegisterIdInlinedPostDefaultClosure1x1x3(callback))
                }
                Any::class -> {
                    // The payload goes on as a string and is not converted here.
                    withContext(Dispatchers.Main, MNetSaveRegisterIdInlinedPostDefaultClosure1x1x4(callback, result))
                }
                else -> {
                    try {
                        if (result.isNotBlank()) {
                            val temps = com.google.gson.Gson().fromJson(result, Any::class.java)
                            withContext(Dispatchers.Main) { // 后台转用主线程
                                callback?.onSuccess(temps)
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
                    }
                }
            }
        } else {
            // The error path also runs on the main dispatcher, matching the success path.
            withContext(Dispatchers.Main) {
                ResponseParser.error(status, msg, callback, url)
            }

        }
    }
}
