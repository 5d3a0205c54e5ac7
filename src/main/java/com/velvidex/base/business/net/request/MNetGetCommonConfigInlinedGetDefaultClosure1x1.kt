/*
 * Turns a raw common-config response string into a G1Config and reports the outcome through the
 * nullable callback, switching to Dispatchers.Main for every callback call. The status code,
 * message and payload are read from fixed JSON keys. An OK code leads to a check on the target
 * class and then Gson parsing. Any other code goes to ResponseParser.onError with the url. Parse
 * problems are logged, shown as a debug toast and recorded through MStatNew before onFailed runs.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.group.G1Config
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
 * Parses the common config response and delivers the result to the callback on the main dispatcher.
 */
class MNetGetCommonConfigInlinedGetDefaultClosure1x1(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<G1Config>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$response")
        // JSONObject throws if the response is not a JSON object, and this happens outside the try
        // below, so that exception reaches whoever runs this block.
        val jsonObject = JSONObject(response)

        //获取响应码（以后端字段为准自行修改）
        val errorCode = when {
            // "status" wins over "code" when both are present; a body with neither gives 0, which
            // NetCode.isNetOk then judges.
            jsonObject.has("status") -> jsonObject.optInt("status")
            jsonObject.has("code") -> jsonObject.optInt("code")
            else -> 0
        }

        //错误消息（可自行修改默认消息）
        val errorMsg = if (jsonObject.has("message")) jsonObject.optString("message") else ""

        //获取数据信息
        val data = when {
            // optString returns a nested object as its JSON text, so for {"code":200,"data":{...}}
            // Gson later parses the inner object; with neither key the whole response is taken as
            // the payload.
            jsonObject.has("data") -> jsonObject.optString("data")
            jsonObject.has("result") -> jsonObject.optString("result")
            else -> response
        }

        if (NetCode.isNetOk(errorCode)) {
            val kClass: KClass<*> = G1Config::class

            // 请求成功，input.class为 JSONObject
            if (kClass == JSONObject::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure1x1x1(callback, data))
                return
            }

            // 请求成功，input.class为 String
            if (kClass == String::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure1x1x2(callback, data))
                return
            }

            // 请求成功，input.class为 boolean
            if (kClass == Boolean::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure1x1x3(callback))
                return
            }

            // 请求成功，input.class为 Any 类型，直接返回
            if (kClass == Any::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(data as G1Config)
                }
                return
            }

            //以上条件均不满足，解析对象
            try {
                // An empty or whitespace-only payload is reported as NullDataException and never
                // reaches Gson.
                if (data.isNotBlank()) {
                    val type = G1Config::class.java
                    val bean = Gson().fromJson(data, type)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(bean)
                    }
                } else {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                    withContext(Dispatchers.Main) { callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg) }
                }
            } catch (e: Exception) {
                // Gson syntax errors and any other exception raised in the try block all map to
                // the JsonSyntaxException code and message.
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(url, "T Exception:$e")
                withContext(Dispatchers.Main) { callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg) }
            }
        } else {
            // 请求错误
            withContext(Dispatchers.Main) {
                // ResponseParser.onError receives the callback itself along with the server
                // message and url, and still runs on Main.
                ResponseParser.onError(errorCode, errorMsg, callback, url)
            }
        }
    }
}
