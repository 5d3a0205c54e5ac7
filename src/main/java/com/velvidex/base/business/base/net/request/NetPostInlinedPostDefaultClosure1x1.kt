/*
 * Turns a raw POST response string into a callback result when invoked as a suspend closure. The
 * JSON is read for a status code, a message and a payload, each taken from the first key present.
 * When NetCode.isNetOk accepts the code, the payload goes to the callback through a helper closure
 * run on Dispatchers.Main. Otherwise the failure is logged, recorded by MStatNew against baseUrl,
 * and reported with onFailed.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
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
 * Parses a POST response and hands the result to [callback] on the main thread.
 */
class NetPostInlinedPostDefaultClosure1x1(
    private val responseData: String,
    private val baseUrl: String,
    private val callback: INetCallback<Any>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$responseData")
        // Text that is not a JSON object makes this constructor throw, and nothing here catches
        // it, so the exception reaches whoever invoked the closure.
        val jSONObject = JSONObject(responseData)
        // "status" wins over "code" when both exist; with neither, the code is 0.
        val errorCode: Int = when {
            jSONObject.has("status") -> {
                jSONObject.optInt("status")
            }
            jSONObject.has("code") -> {
                jSONObject.optInt("code")
            }
            else -> {
                0
            }
        }
        val errorMsg: String = when {
            jSONObject.has("message") -> {
                jSONObject.optString("message")
            }
            else -> {
                ""
            }
        }
        // optString returns a nested object or array as its JSON text, so {"data":{"id":1}} yields
        // the string {"id":1}.
        val data = when {
            jSONObject.has("data") -> {
                jSONObject.optString("data")
            }
            jSONObject.has("result") -> {
                jSONObject.optString("result")
            }
            else -> {
                // With neither "data" nor "result", the whole response becomes the payload.
                responseData
            }
        }
        if (NetCode.isNetOk(errorCode)) {
            // Each check compares the fixed result type Any with a target class; the first match
            // picks the delivering closure, and the method returns.
            if (Any::class == JSONObject::class) {
                withContext(Dispatchers.Main, NetPostInlinedPostDefaultClosure1x1x1(callback, data))
                return
            }
            if (Any::class == String::class) {
                withContext(Dispatchers.Main, NetPostInlinedPostDefaultClosure1x1x2(callback, data))
                return
            }
            if (Any::class == Boolean::class) {
                withContext(Dispatchers.Main, NetPostInlinedPostDefaultClosure1x1x3(callback))
                return
            }
            if (Any::class == Any::class) {
                withContext(Dispatchers.Main, NetPostInlinedPostDefaultClosure1x1x4(callback, data))
                return
            }
            try {
                // A blank payload is recorded as a parse error, and the callback is never called.
                val isEmptyTData = data.isBlank()
                if (isEmptyTData) {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(
                        baseUrl,
                        "请求结果空数据"
                    )
                    return
                }
                val gson = Gson()
                val ob = gson.fromJson(data, Any::class.java)
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(ob)
                }
                return
            } catch (e: Exception) {
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(
                    baseUrl,
                    "T Exception:$e"
                )
                return
            }
        }
        // The failure log, the stat hit and onFailed all run on the main thread; a null callback
        // still gets the log and the stat.
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$baseUrl")
            MStatNew.hitHttpParseError(
                baseUrl,
                "onError errorCode=$errorCode errorMsg=$errorMsg"
            )
            callback?.onFailed(
                errorCode,
                errorMsg
            )
        }
    }
}
