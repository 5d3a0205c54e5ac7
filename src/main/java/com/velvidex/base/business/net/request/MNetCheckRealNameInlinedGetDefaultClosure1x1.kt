/*
 * Parses a raw response string into a status code, message and payload, then sends the outcome to
 * an optional RealNameShowCheck callback. The code comes from "status", else "code", else 0. The
 * payload comes from "data", else "result", else the whole text. When NetCode.isNetOk accepts the
 * code, Gson decodes the payload and the callback's success path runs. A blank payload or a
 * decoding exception is logged, counted as a parse error and reported as a failure with a NetCode
 * constant. A rejected code is forwarded as a failure with the response's own code and message,
 * and every outcome is delivered inside withContext(Dispatchers.Main).
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A suspend function object: the response text, URL and callback are captured at construction, and
 * the work runs when it is invoked with a scope.
 */
class MNetCheckRealNameInlinedGetDefaultClosure1x1(
    private val resultResponseData: String,
    private val url: String,
    private val callback: INetCallback<RealNameShowCheck>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is not read; work before each withContext hop runs in the caller's
     * context.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$resultResponseData")
        // Malformed text makes this constructor throw before any callback is reached, because the
        // try block further down does not cover it.
        val jsonObject = JSONObject(resultResponseData)
        // "status" wins over "code": {"status":200,"code":5} gives 200, and a non-numeric value
        // gives 0 through optInt.
        val code = when {
            jsonObject.has("status") -> jsonObject.optInt("status")
            jsonObject.has("code") -> jsonObject.optInt("code")
            else -> 0
        }
        val msg = when {
            jsonObject.has("message") -> jsonObject.optString("message")
            else -> ""
        }
        // optString returns nested JSON as text, so {"data":{"a":1}} yields "{\"a\":1}" for Gson
        // to parse.
        val data = when {
            jsonObject.has("data") -> jsonObject.optString("data")
            jsonObject.has("result") -> jsonObject.optString("result")
            else -> resultResponseData
        }
        if (NetCode.isNetOk(code)) {
            when (RealNameShowCheck::class) {
                JSONObject::class -> withContext(  // 切换到主线程
                    Dispatchers.Main,
                    MNetCheckRealNameInlinedGetDefaultClosure1x1x1(callback, data)
                )
                String::class -> withContext(  // 切换到主线程
                    Dispatchers.Main,
                    MNetCheckRealNameInlinedGetDefaultClosure1x1x2(callback, data)
                )
                Boolean::class -> withContext(  // 切换到主线程
                    Dispatchers.Main,
                    MNetCheckRealNameInlinedGetDefaultClosure1x1x3(callback)
                )
                Any::class -> withContext(Dispatchers.Main) {  // 切换到主线程
                    notifyRealNameSuccess(callback, data)
                }
                else -> {
                    try {
                        // Whitespace-only payloads count as empty and are reported with
                        // NullDataException instead of being handed to Gson.
                        if (data.isNotBlank()) {
                            val result = Gson().fromJson(data, RealNameShowCheck::class.java)
                            withContext(Dispatchers.Main) {  // 切换到主线程
                                notifyCheckResult(callback, result)
                            }
                        } else {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--" + "空数据")
                            MStatNew.hitHttpParseError(url, "请求结果空数据")
                            withContext(Dispatchers.Main) {  // 切换到主线程
                                notifyNetError(NetCode.NullDataException.code, NetCode.NullDataException.msg, callback, url)
                            }
                        }
                    } catch (e: Exception) {
                        MToast.showDebug("Exception:" + e.toString())
                        MLog.e("接口异常--" + "Exception:" + e.toString())
                        MStatNew.hitHttpParseError(url, "T Exception:$e")
                        withContext(Dispatchers.Main) {  // 切换到主线程
                            notifyNetError(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg, callback, url)
                        }
                        return
                    }
                }
            }
        } else {
            // msg is "" when the response has no "message" key, so onFailed can receive an empty
            // message.
            withContext(Dispatchers.Main) {  // 切换到主线程
                notifyNetError(
                    code,
                    msg,
                    callback,
                    url
                )
            }
        }
    }
}
