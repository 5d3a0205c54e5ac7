/*
 * Turns a raw HTTP response string for a config request into a callback result, always switching
 * to the main dispatcher before calling the callback. A status comes from "status" or else "code",
 * and a message from "message". The payload comes from "data", "result" or else the whole body.
 * When NetCode.isNetOk accepts the status, a non-blank payload is parsed with Gson into G10Config
 * and sent to onSuccess; blank payloads and parse exceptions are logged, reported through MStatNew
 * and sent to onFailed. Any other status is logged, reported and forwarded to onFailed with the
 * server message.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.group.G10Config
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

/**
 * Implements a suspend function type so it can serve as a coroutine body; with a null callback,
 * parsing, logging and stats still run but nothing is delivered.
 */
class MNetGetCommonConfigInlinedGetDefaultClosure4x1(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<G10Config?>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：${response}")
        // Malformed JSON throws here, outside the try below, so the exception reaches whoever runs
        // this block.
        val rootObj = JSONObject(response)
        val status = if (rootObj.has("status")) {
            rootObj.optInt("status")
        } else if (rootObj.has("code")) {
            rootObj.optInt("code")
        } else 0
        val message = if (rootObj.has("message")) {
            rootObj.optString("message")
        } else ""
        // Example: {"code":0,"data":{"a":1}} gives dataStr {"a":1} as text, while a body with
        // neither key is parsed as the config itself.
        val dataStr = if (rootObj.has("data")) {
            rootObj.optString("data")
        } else if (rootObj.has("result")) {
            rootObj.optString("result")
        } else response
        if (NetCode.isNetOk(status)) {
            // Result type decides how the data is handed to the callback
            val resultClass: KClass<*> = G10Config::class
            when (resultClass) {
                JSONObject::class -> {
                    withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure4x1x1(callback, dataStr))
                    return
                }

                String::class -> {
                    withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure4x1x2(callback, dataStr))
                    return
                }

                Boolean::class -> {
                    withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure4x1x3(callback))
                    return
                }

                Any::class -> {
                    withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure4x1x4(callback, dataStr))
                    return
                }
            }
            try {
                // Whitespace-only payloads count as empty and fail with NullDataException.
                if (dataStr.isNotBlank()) {
                    val result = Gson().fromJson(dataStr, G10Config::class.java) as G10Config?
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(result)
                    }
                } else {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                    withContext(Dispatchers.Main) { callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg) }
                }
            } catch (e: Exception) {
                MToast.showDebug("Exception:${e}")
                MLog.e("接口异常--Exception:${e}")
                MStatNew.hitHttpParseError(
                    url,
                    "T Exception:${e}"
                )
                withContext(Dispatchers.Main) { callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg) }
            }
            return
        }
        // 接口报错情况
        if (!NetCode.isNetOk(status)) {
            // The log line, the stat hit and onFailed all run on the main dispatcher here.
            withContext(Dispatchers.Main) {
                val msg = "网络请求失败 errorCode=$status errorMsg=$message url=$url"
                MLog.e(msg)
                MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$message")
                callback?.onFailed(status, message)
            }
            return
        }

    }
}
