/*
 * Turns a raw response string into a BindWechat result and reports it to a callback on the main
 * dispatcher. It reads a status, a message and a payload from the JSON, then either parses the
 * payload with Gson and calls onSuccess, or calls onFailed with a NetCode error or the server's
 * own status and message. Every callback call is skipped when the callback is null.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MNetBindWechatInlinedGetDefaultClosure1x1(private val response: String, private val url: String, private val callback: INetCallback<BindWechat>?) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData："+response)
        // A response that is not a JSON object throws here, before the try block, so the exception
        // leaves invoke and onFailed is never called.
        val jsonObject = JSONObject(response)
        // "status" takes precedence over "code". For example, {"code":200} yields 200, and a body
        // with neither key yields 0, which NetCode.isNetOk then judges.
        val status = when {
            jsonObject.has("status") -> jsonObject.optInt("status")
            jsonObject.has("code") -> jsonObject.optInt("code")
            else -> 0
        }
        val message = when {
            jsonObject.has("message") -> jsonObject.optString("message")
            else -> ""
        }
        // optString returns a nested object as its JSON text. So {"data":{"a":1}} yields
        // "{\"a\":1}", and when neither "data" nor "result" is present, the whole response is used
        // as the payload.
        val data = when {
            jsonObject.has("data") -> jsonObject.optString("data")
            jsonObject.has("result") -> jsonObject.optString("result")
            else -> response
        }
        if (NetCode.isNetOk(status)) {
            // Deliver the payload according to the expected result type
            if (BindWechat::class == JSONObject::class) {
                withContext(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(JSONObject(data) as BindWechat)
                    }
                }
                return
            }
            if (BindWechat::class == String::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(data as BindWechat)
                }
                return
            }
            if (BindWechat::class == Boolean::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(true as BindWechat)
                }
                return
            }
            if (BindWechat::class == Any::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(data as BindWechat)
                }
                return
            }
            // The catch also covers exceptions thrown by onSuccess inside this block, so they are
            // reported as JsonSyntaxException failures. Blank data is reported as
            // NullDataException instead.
            try {
                if (data.isNotBlank()) {
                    val result = Gson().fromJson(data, BindWechat::class.java)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(result)
                    }
                }else{
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                    withContext(Dispatchers.Main) {
                        callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                    }
                }
            } catch (e: Exception) {
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(url, "T Exception:$e")
                withContext(Dispatchers.Main) {
                    callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                }
            }
        } else {
            // The server status and message are passed through unchanged, so the message is ""
            // when the body has no "message" key.
            withContext(Dispatchers.Main) {
                MLog.e("网络请求失败 errorCode=$status errorMsg=$message url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$message")
                callback?.onFailed(status, message)
            }
        }
    }
}
