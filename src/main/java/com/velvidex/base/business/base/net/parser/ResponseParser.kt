package com.velvidex.base.business.base.net.parser

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.request.NetPostInlinedPostDefaultClosure1x1x1
import com.velvidex.base.business.base.net.request.NetPostInlinedPostDefaultClosure1x1x2
import com.velvidex.base.business.base.net.request.NetPostInlinedPostDefaultClosure1x1x3
import com.velvidex.base.business.base.net.request.NetPostInlinedPostDefaultClosure1x1x4
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.coroutineScope
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

typealias ResponseParserOnNextParseClosure1x1 = NetPostInlinedPostDefaultClosure1x1x1<Any>
typealias ResponseParserOnNextParseClosure1x2 = NetPostInlinedPostDefaultClosure1x1x2<Any>
typealias ResponseParserOnNextParseClosure1x3 = NetPostInlinedPostDefaultClosure1x1x3<Any>
typealias ResponseParserOnNextParseClosure1x4 = NetPostInlinedPostDefaultClosure1x1x4<Any>

/**
 * 服务端返回格式：{"status"/"code": 200或0为成功, "message": "", "data"/"result": ...}
 */
object ResponseParser {

    class Response(val code: Int, val msg: String, val data: String) {
        fun isSuccess() = NetCode.isNetOk(code)
    }

    fun parse(response: String, url: String, callback: INetCallback<*>?): Response {
        MLog.d("ResponseParserData：$response")
        // Throws JSONException when the body is not a JSON object; that exception is not caught
        // here.
        val json = JSONObject(response)
        // "data" wins over "result"; with neither, the whole body is the data. An object value
        // comes back as its JSON text, e.g. {"code":0,"data":{"a":1}} gives {"a":1}.
        val data = if (json.has("data")) json.optString("data") else if (json.has("result")) json.optString("result") else response
        // "status" takes precedence over "code"; with neither, the code is 0. A missing message
        // becomes "".
        return Response(if (json.has("status")) json.optInt("status") else json.optInt("code"), json.optString("message"), data)
    }

    /** 解析后把data原样回调（结果类型为Any） */
    @Suppress("UNCHECKED_CAST")
    suspend fun parseResponse(response: String, url: String, callback: INetCallback<*>?) =
        coroutineScope { ResponseParserOnNextParseClosure(response, url, callback as INetCallback<Any>?).invoke(this) }

    // Only logs and records a stat; the callback is not told.
    fun sendNetErrorLog(url: String, code: Int, msg: String) {
        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
    }

    // The error is logged before the callback runs; with a null callback it is only logged.
    fun onError(code: Int, msg: String, callback: INetCallback<*>?, url: String) {
        sendNetErrorLog(url, code, msg)
        callback?.onFailed(code, msg)
    }

    fun error(code: Int, msg: String, callback: INetCallback<*>?, url: String) = onError(code, msg, callback, url)

    // Same effect as onError; note that url comes first here.
    fun handleResponseError(url: String, code: Int, msg: String, callback: INetCallback<*>?) = onError(code, msg, callback, url)

    /** 请求或解析异常：HTTP错误取其状态码，其余按原因映射为NetCode */
    fun onErrorParse(callback: INetCallback<*>?, e: Throwable, url: String) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // An HTTP error keeps its own status, e.g. 404, instead of a NetCode; a null message falls
        // back to a fixed text.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            onError(e.code(), e.message ?: "服务端异常", callback, url)
            return
        }
        // The cause is checked in place of e when present, so one level of wrapping still maps.
        // JsonSyntaxException must stay above JsonParseException, its superclass, or it would
        // never match.
        val netCode = when (e.cause ?: e) {
            is NullPointerException -> NetCode.NullPointerException
            is ConnectException -> NetCode.ConnectException
            is UnknownHostException -> NetCode.UnknownHostException
            is InterruptedException -> NetCode.InterruptedException
            is SocketTimeoutException -> NetCode.SocketTimeoutException
            is JsonSyntaxException -> NetCode.JsonSyntaxException
            is JsonParseException -> NetCode.JsonParseException
            is JSONException -> NetCode.JSONException
            else -> NetCode.Default
        }
        onError(netCode.code, netCode.msg, callback, url)
    }
}
