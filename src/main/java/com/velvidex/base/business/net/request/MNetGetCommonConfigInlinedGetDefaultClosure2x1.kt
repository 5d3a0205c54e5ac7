/*
 * Turns a raw HTTP response body into a G5Config and reports the outcome through an INetCallback
 * on the main dispatcher. The class is itself a suspend function on a CoroutineScope. invoke reads
 * a code, a message and a payload from the JSON envelope, then checks the code with
 * NetCode.isNetOk. On success it either hands the payload to a special-type closure or
 * deserializes it with Gson; any failure is logged, counted through MStatNew and passed to
 * onFailed.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.group.G5Config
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
 * 通用配置类数据解析器（专用于 G5Config）
 * 支持标准格式：{"status":2,"message":"...","data":{...}}
 *
 * 已经对非泛型做了处理 支持 : JSONObject String Boolean 个别类型情况
 */
class MNetGetCommonConfigInlinedGetDefaultClosure2x1(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<G5Config>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：" + response)
        val jsonObject = JSONObject(response)
        // "status" wins over "code", and a body with neither counts as 0, so {"code":200} yields
        // 200 but {"status":1,"code":200} yields 1.
        val errorCode =  if (jsonObject.has("status")) jsonObject.optInt("status") else if(jsonObject.has("code")) jsonObject.optInt("code") else 0
        val errorMsg =  if (jsonObject.has("message")) jsonObject.optString("message") else ""
        // With neither "data" nor "result", the whole response becomes the payload, so Gson would
        // then parse the envelope itself as a G5Config.
        val data = if (jsonObject.has("data")) jsonObject.optString("data") else if(jsonObject.has("result")) jsonObject.optString("result") else response

        if (NetCode.isNetOk(errorCode)) {
            // 特殊类型处理（JSONObject、String、Boolean、Any等非泛型需求）
            if (G5Config::class == JSONObject::class) {
                // Each special-type branch returns right after its closure runs on Main, so at
                // most one of them fires and Gson parsing is skipped.
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure2x1x1(callback, data))
                return
            }
            if (G5Config::class == String::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure2x1x2(callback, data))
                return
            }
            if (G5Config::class == Boolean::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure2x1x3(callback))
                return
            }
            if (G5Config::class == Any::class) {
                withContext(Dispatchers.Main, MNetGetCommonConfigInlinedGetDefaultClosure2x1x4(callback, data))
                return
            }

            try {
                // A payload that is empty or only whitespace is reported as NullDataException
                // rather than being handed to Gson.
                if (data.isBlank()) {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                    withContext(Dispatchers.Main) { callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg) }
                    return
                }
                // 正常解析JSON
                val t = Gson().fromJson(data, G5Config::class.java)
                withContext(Dispatchers.Main) { callback?.onSuccess(t) }
            } catch (e: Exception) {
                MToast.showDebug("Exception:" + e)
                MLog.e("接口异常--Exception:" + e)
                MStatNew.hitHttpParseError(url, "T Exception:" + e)
                withContext(Dispatchers.Main) { callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg) }
            }
        } else {
            // Logging and stats in this branch also run on Main, together with the callback.
            withContext(Dispatchers.Main) {
                MLog.e("网络请求失败 errorCode=" + errorCode + " errorMsg=" + errorMsg + " url=" + url)
                MStatNew.hitHttpParseError(url, "onError errorCode=" + errorCode + " errorMsg=" + errorMsg)
                // The server's own code and message are passed through unchanged; the message is
                // "" when the body has none.
                callback?.onFailed(errorCode, errorMsg)
            }
        }
    }
}
