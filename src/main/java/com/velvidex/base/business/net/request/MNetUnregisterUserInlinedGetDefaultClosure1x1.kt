/*
 * Parses a raw JSON response and delivers the outcome to an optional INetCallback on the main
 * dispatcher. It reads the status code from "status" or else "code", and the payload from "data",
 * then "result", then the whole body. A code accepted by NetCode.isNetOk sends the payload down a
 * branch chosen by the result class. Other codes are logged, recorded via MStatNew and passed to
 * onFailed. Parsing runs in the caller's context; only callback calls switch to Dispatchers.Main.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.UnregisterResult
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
 * 响应解析 - 跳转到主线程进行数据处理
 */
class MNetUnregisterUserInlinedGetDefaultClosure1x1(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<UnregisterResult>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$response")
        // A body that is not a JSON object makes this constructor throw before any try block, so
        // the exception leaves invoke and no callback runs.
        val jsonObject = JSONObject(response)
        // "status" wins when both keys exist; with neither key the code is 0, and NetCode.isNetOk
        // decides whether that counts as success.
        val code = if (jsonObject.has("status")) {
            jsonObject.optInt("status")
        } else if (jsonObject.has("code")) {
            jsonObject.optInt("code")
        } else {
            0
        }
        val message = if (jsonObject.has("message")) {
            jsonObject.optString("message")
        } else {
            ""
        }
        // For {"code":0,"result":{"a":1}} this yields the text {"a":1}, since optString returns a
        // nested object as its JSON text.
        val optString = if (jsonObject.has("data")) {
            jsonObject.optString("data")
        } else if (jsonObject.has("result")) {
            jsonObject.optString("result")
        } else {
            response
        }
        if (NetCode.isNetOk(code)) {
            // 按结果类型分发
            when (UnregisterResult::class) {
                JSONObject::class -> withContext(
                    Dispatchers.Main,
                    MNetUnregisterUserInlinedGetDefaultClosure1x1x1(callback, optString)
                )
                String::class -> withContext(
                    Dispatchers.Main,
                    MNetUnregisterUserInlinedGetDefaultClosure1x1x2(callback, optString)
                )
                Boolean::class -> withContext(
                    Dispatchers.Main,
                    MNetUnregisterUserInlinedGetDefaultClosure1x1x3(callback)
                )
                Any::class -> withContext(Dispatchers.Main) {
                    callback?.onSuccess(optString as UnregisterResult)
                }
                else -> {
                    try {
                        // An empty or whitespace-only payload is reported as NullDataException
                        // instead of being handed to Gson.
                        if (!optString.isBlank()) {
                            val result = Gson().fromJson(optString, UnregisterResult::class.java)
                            withContext(Dispatchers.Main) {
                                callback?.onSuccess(result)
                            }
                        } else {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(url, "请求结果空数据")
                            withContext(Dispatchers.Main) {
                                callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                            }
                        }
                    } catch (e : Exception) {
                        MToast.showDebug("Exception:$e")
                        MLog.e("接口异常--Exception:$e")
                        MStatNew.hitHttpParseError(url, "T Exception:$e")
                        withContext(Dispatchers.Main) {
                            callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                        }
                    }
                }
            }
        } else {
            // 错误回调
            withContext(Dispatchers.Main) {
                // On failure the callback gets the server's own code and message; the message is
                // "" when the key is absent.
                MLog.e("网络请求失败 errorCode=" + code + " errorMsg=" + message + " url=" + url)
                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$message")
                callback?.onFailed(code, message)
            }
        }
    }
}
