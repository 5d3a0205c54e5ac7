package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 接收结果并解析
 */
internal suspend inline fun <reified T : Any> onNextParse(response: String, url: String, callback: INetCallback?) {

    MLog.d("ResponseParserData：$response")
    // 最外层数据解析
    val responseJson = JSONObject(response)
    var code = 0
    if (responseJson.has("status")) {
        code = responseJson.optInt("status")
    } else if (responseJson.has("code")) {
        code = responseJson.optInt("code")
    }

    var message = ""
    if (responseJson.has("message")) {
        message = responseJson.optString("message")
    }
    // 优先取 data，其次 result，都没有则使用整个响应
    var result = response
    if (responseJson.has("data")) {
        result = responseJson.optString("data")
    } else if (responseJson.has("result")) {
        result = responseJson.optString("result")
    }
    if (NetCode.isNetOk(code)) {
        if (T::class == org.json.JSONObject::class) {
            withContext(Dispatchers.Main) { callback?.onSuccess(result) }
            return
        }
        if (T::class == String::class) {
            withContext(Dispatchers.Main) { callback?.onSuccess(result) }
            return
        }
        if (T::class == Boolean::class) {
            withContext(Dispatchers.Main) { callback?.onSuccess(true) }
            return
        }
        if (T::class == Any::class) {
            withContext(Dispatchers.Main) { callback?.onSuccess(result) }
            return
        }
        try {
            // 剔除空数据
            if (result.isBlank()) {
                MToast.showDebug("空数据")
                MLog.e("接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
            } else {
                val gson = com.google.gson.Gson()
                val onSuccess = gson.fromJson(result, T::class.java)
                withContext(Dispatchers.Main) { callback?.onSuccess(onSuccess) }
                return
            }
        } catch (e: Exception) {
            MToast.showDebug("Exception:$e")
            MLog.e("接口异常--Exception:$e")
            MStatNew.hitHttpParseError(url, "T Exception:$e")
        }
    }
    if (!NetCode.isNetOk(code)) {
        // 基类处理网络请求错误，有需要再继续
        withContext(Dispatchers.Main) {
            ResponseParser.parseNetError(code, message, url, callback)
        }
    }
}
