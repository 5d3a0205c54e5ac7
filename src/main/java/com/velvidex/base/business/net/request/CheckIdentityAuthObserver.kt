/*
 * Receives a request's raw response body as an RxJava Observer and turns it into callback results.
 * A blank body fails at once with NullDataException. A body that parses as a JSON object goes to
 * checkIdentityAuthResponse on an IO coroutine. Parse failures and stream errors go through
 * onError, which maps them to a NetCode code and message, then logs, reports and calls onFailed.
 * The callback may be null, and every call to it is skipped in that case.
 */
package com.velvidex.base.business.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException

internal class CheckIdentityAuthObserver(
    private val callback: INetCallback<*>?,
    private val url: String
) : Observer<String> {

    /**
     * The subscription is not kept, so results arrive only through onNext and onError.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: String) {
        // An empty or whitespace-only body counts as missing data and never reaches the JSON
        // parser.
        if (value.isBlank()) {
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
            return
        }
        try {
            // The object is built only to check the body; it is then dropped and the raw string is
            // passed on. A body such as "[1]" or "abc" throws JSONException here.
            JSONObject(value)
            // The scope is new and not tied to this observer, so onNext returns before the
            // callback is called. The callback is cast to the RealNameAuthResult type that
            // checkIdentityAuthResponse takes.
            CoroutineScope(Dispatchers.IO).launch { checkIdentityAuthResponse(value, url, callback as INetCallback<com.velvidex.base.business.net.bean.RealNameAuthResult>?) }
        } catch (e: JsonParseException) {
            MStatNew.hitHttpParseError(url, "JsonParseException:$e")
            //解析错误
            onError(e)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:$e")
            //解析错误
            onError(e)
        } catch (e: Exception) {
            // Each catch tags the stat message with its exception type before handing the error to
            // onError.
            MStatNew.hitHttpParseError(url, "Exception:$e")
            //解析错误
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        //解析错误
        val errorMsgParse = "onErrorParse: $e"
        MLog.e(errorMsgParse)
        // Every error is reported here as a parse error first, so a single failure yields two
        // hitHttpParseError records.
        MStatNew.hitHttpParseError(url, errorMsgParse)
        // These defaults stay in place when no case below matches.
        var errorCode: Int = NetCode.Default.code
        var errorMsg: String = NetCode.Default.msg
        // An HTTP status error keeps the server's status code, e.g. a 404 response gives errorCode
        // 404. It returns early, so the cause mapping below is skipped.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            errorCode = e.code()
            errorMsg = e.message ?: "服务端异常"
            val errorMsgHttp = "网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url"
            MLog.e(errorMsgHttp)
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
            return
        } else {
            // The error is classified by e.cause, not by e itself, and each branch sets errorCode
            // as it yields the message. For example, a JSONException from onNext with no cause
            // takes the else branch and gets the Default code.
            errorMsg = when (e.cause) {
                is NullPointerException -> {
                    errorCode = NetCode.NullPointerException.code
                    NetCode.NullPointerException.msg
                }
                is ConnectException -> {
                    errorCode = NetCode.ConnectException.code
                    NetCode.ConnectException.msg
                }
                is UnknownHostException -> {
                    errorCode = NetCode.UnknownHostException.code
                    NetCode.UnknownHostException.msg
                }
                is InterruptedException -> {
                    errorCode = NetCode.InterruptedException.code
                    NetCode.InterruptedException.msg
                }
                is SocketTimeoutException -> {
                    errorCode = NetCode.SocketTimeoutException.code
                    NetCode.SocketTimeoutException.msg
                }
                is JsonSyntaxException -> {
                    errorCode = NetCode.JsonSyntaxException.code
                    NetCode.JsonSyntaxException.msg
                }
                is JsonParseException -> {
                    errorCode = NetCode.JsonParseException.code
                    NetCode.JsonParseException.msg
                }
                is JSONException -> {
                    errorCode = NetCode.JSONException.code
                    NetCode.JSONException.msg
                }
                else -> {
                    // Only the message is set here, so errorCode keeps the Default value.
                    NetCode.Default.msg
                }
            }
        }
        val errorMsgHttp = "网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url"
        MLog.e(errorMsgHttp)
        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
        callback?.onFailed(errorCode, errorMsg)
    }

    override fun onComplete() {
    }

}
