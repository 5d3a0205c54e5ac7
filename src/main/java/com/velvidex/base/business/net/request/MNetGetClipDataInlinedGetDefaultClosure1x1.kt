/*
 * Turns a raw response string into a ClipVideoData result for an INetCallback, run as a coroutine
 * block. The error code comes from "status" or else "code", and the payload from "data" or else
 * "result", falling back to the whole response. When NetCode.isNetOk accepts the code, the payload
 * is parsed with Gson; otherwise the callback gets onFailed. Callback calls switch to
 * Dispatchers.Main, while parsing stays on the caller's dispatcher.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.reflect.KClass

// Parses a clip data response and delivers the result to the callback on the main thread.
class MNetGetClipDataInlinedGetDefaultClosure1x1(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<ClipVideoData>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：${response}")
        // A response that is not a JSON object throws here, and that exception leaves invoke
        // because it is outside the try below.
        val jsonObject = JSONObject(response)

        // "status" wins when both keys exist; with neither, the code is 0, so a body holding only
        // {"data":{...}} is judged by isNetOk(0).
        val errorCode = when {
            jsonObject.has("status") -> jsonObject.optInt("status")
            jsonObject.has("code") -> jsonObject.optInt("code")
            else -> 0
        }
        val errorMsg = if (jsonObject.has("message")) {
            jsonObject.optString("message")
        } else {
            ""
        }


        val data = when {
            // optString turns a nested object into its JSON text, so {"data":{"a":1}} yields
            // {"a":1} for Gson to parse.
            jsonObject.has("data") -> jsonObject.optString("data")
            jsonObject.has("result") -> jsonObject.optString("result")
            else -> response
        }


        if (NetCode.isNetOk(errorCode)) {
            val clazz1: KClass<*> = ClipVideoData::class
            if (clazz1 == JSONObject::class) {
                withContext(Dispatchers.Main, MNetGetClipDataInlinedGetDefaultClosure1x1x1(callback, data))
            } else if (clazz1 == String::class) {
                withContext(Dispatchers.Main, MNetGetClipDataInlinedGetDefaultClosure1x1x2(callback, data))
            } else if (clazz1 == Boolean::class) {
                withContext(Dispatchers.Main, MNetGetClipDataInlinedGetDefaultClosure1x1x3(callback))
            } else if (clazz1 == Any::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(data as ClipVideoData)
                }
            } else {
                try {
                    // A blank payload or a parse exception is only logged, toasted in debug and
                    // reported to stats, and the callback is not called in either case.
                    if (data.isBlank()) {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                    } else {
                        val t = Gson().fromJson(data, ClipVideoData::class.java)
                        withContext(Dispatchers.Main) {
                            callback?.onSuccess(t)
                        }
                    }
                } catch (e: Exception) {
                    MToast.showDebug("Exception:${e}")
                    MLog.e("接口异常--Exception:${e}")
                    MStatNew.hitHttpParseError(url, "T Exception:${e}")
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                // errorMsg is empty when the response has no "message" key.
                callback?.onFailed(errorCode, errorMsg)
            }
        }
    }
}
