/*
 * Turns the raw text of a common-config response into either a G7Config result or an error, both
 * handed to the optional callback on the main dispatcher. It reads a status from "status" or
 * "code", a message from "message", and a payload from "data", "result" or the whole body, in that
 * order. A status that NetCode.isNetOk accepts leads to conversion of the payload. Any other
 * status goes straight to ResponseParser.onError with the server's message.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.group.G7Config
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
 * 解析通用配置接口返回的数据
 */
class MNetGetCommonConfigInlinedGetDefaultClosure3x1(
    private val data: String,
    private val requestPath: String,
    private val callback: INetCallback<G7Config>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$data")
        // JSONObject throws on text that is not a JSON object, and this call sits outside the try
        // below, so such input propagates to the caller instead of reaching onError.
        val json = JSONObject(data)
        // Status stays 0 when neither key exists, and "status" takes precedence when both are
        // present.
        var status = 0
        if (json.has("status")) {
            status = json.optInt("status")
        } else if (json.has("code")) {
            status = json.optInt("code")
        }
        var msg = ""
        if (json.has("message")) {
            msg = json.optString("message")
        }
        // For example, {"code":0,"result":{"a":1}} yields the text {"a":1}, since optString
        // renders a nested object as JSON text; a body with neither key is parsed as a whole.
        var resultData: String
        if (json.has("data")) {
            resultData = json.optString("data")
        } else if (json.has("result")) {
            resultData = json.optString("result")
        } else {
            resultData = data
        }

        if (NetCode.isNetOk(status)) {
            val value = G7Config::class
            // The target class is compared against special result types, each of which has its own
            // main-thread closure; every other class falls through to Gson parsing.
            if (value == JSONObject::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure3x1x1(callback, resultData))
            } else if (value == String::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure3x1x2(callback, resultData))
            } else if (value == Boolean::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure3x1x3(callback))
            } else if (value == Any::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure3x1x4(callback, resultData))
            } else {
                try {
                    // A payload of "" or only spaces is reported as NullDataException instead of
                    // being parsed.
                    if (resultData.isNotBlank()) {
                        //将返回的实际数据转换为类对象再通过回调返回给调用者
                        val parseData = Gson().fromJson(resultData, G7Config::class.java)
                        withContext(Dispatchers.Main) { callback?.onSuccess(parseData) }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(requestPath, "请求结果空数据")
                        withContext(Dispatchers.Main) {
                            ResponseParser.onError(
                                NetCode.NullDataException.code,
                                NetCode.NullDataException.msg,
                                callback,
                                requestPath
                            )
                        }
                    }
                } catch (e: Exception) {
                    // This also catches exceptions thrown by callback.onSuccess, since that call
                    // runs inside the try, so those are reported as JsonSyntaxException too.
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(requestPath, "T Exception:$e")
                    withContext(Dispatchers.Main) {
                        ResponseParser.onError(
                            NetCode.JsonSyntaxException.code,
                            NetCode.JsonSyntaxException.msg,
                            callback,
                            requestPath
                        )
                    }
                }
            }
        } else if (!NetCode.isNetOk(status)) {
            // The server's own status and message are forwarded unchanged.
            withContext(Dispatchers.Main) {
                ResponseParser.onError(
                    status,
                    msg,
                    callback,
                    requestPath
                )
            }
        }

    }
}
