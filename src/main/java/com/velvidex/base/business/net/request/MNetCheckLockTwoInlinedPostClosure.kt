/*
 * Receives the raw response string of a POST request from an RxJava stream and either fails it or
 * hands it to a coroutine. A blank body fails at once with NetCode.NullDataException. Any other
 * body goes, together with url and callback, to MNetCheckLockTwoInlinedPostClosure1x1 on an IO
 * coroutine. Errors from the stream itself arrive in onError. Both onError and the catch block in
 * onNext log each failure with MLog, record it with MStatNew.hitHttpParseError and map it to a
 * code and message for the callback.
 */
package com.velvidex.base.business.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.LockTwo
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
import retrofit2.adapter.rxjava2.HttpException

/**
 * callBack may be null, in which case failures are only logged and recorded. url labels every log
 * and stat entry and is passed on to the coroutine block.
 */
class MNetCheckLockTwoInlinedPostClosure(private val callBack: INetCallback<LockTwo>?, private val url: String) :
    Observer<String> {
    /**
     * Nothing is kept from the subscription, so this observer never disposes it itself.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(dataResult: String) {
        val callback = callBack
        val url = url
        // A body of only whitespace counts as missing data and never reaches the parser.
        if (dataResult.isNullOrBlank()) {
            val code = NetCode.NullDataException.code
            val msg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callback?.onFailed(code, msg)
            return
        }
        try {
            // Parsing runs off the main thread
            CoroutineScope(Dispatchers.IO).launch(block = MNetCheckLockTwoInlinedPostClosure1x1(dataResult, url, callback))
        } catch (e: Exception) {
            // The exception is first recorded under a label for its type: Gson's
            // JsonParseException, org.json's JSONException, or a generic Exception.
            MStatNew.hitHttpParseError(
                url, when (e) {
                    is JsonParseException -> "JsonParseException:${e}"
                    is JSONException -> "JSONException:${e}"
                    else -> "Exception:${e}"
                }
            )
            MLog.e("onErrorParse: ${e}")
            MStatNew.hitHttpParseError(url, "onErrorParse: ${e}")
            // An HttpException carries the HTTP status, so that status is passed to the callback
            // as the code. The message falls back to a fixed text when it is null.
            when (e) {
                is HttpException -> {
                    MLog.e("HttpException: ${e.code()}")
                    val code = e.code()
                    val msg = e.message?:"服务端异常"
                    MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    callback?.onFailed(code, msg)
                }
                else -> {
                    val code: Int
                    val msg: String
                    // Only the cause is inspected, not e itself. For example, a ConnectException
                    // wrapped in another exception maps to NetCode.ConnectException. An exception
                    // with no matching cause, or no cause at all, maps to NetCode.Default.
                    val netCode = when (e.cause) {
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
                    code = netCode.code
                    msg = netCode.msg
                    MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    callback?.onFailed(code, msg)
                }
            }
        }
    }

    /**
     * Handles errors delivered by the Rx stream with the same mapping as the catch block in
     * onNext, calling the callBack field directly.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: ${e}")
        MStatNew.hitHttpParseError(url, "onErrorParse: ${e}")
        val code: Int
        val msg: String

        // For an HttpException from, say, a 404 response, code becomes 404 and the exception's own
        // message is used when present.
        when (e) {
            is HttpException -> {
                MLog.e("HttpException: ${e.code()}")
                val httpException: HttpException = e
                code = httpException.code()
                msg = httpException.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                callBack?.onFailed(code, msg)
            }
            else -> {
                val netCode = when (e.cause) {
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
                code = netCode.code
                msg = netCode.msg
                MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                callBack?.onFailed(code, msg)
            }
        }
    }

    /**
     * Completion needs no action because results and failures are handled in onNext and onError.
     */
    override fun onComplete() {
    }
}
