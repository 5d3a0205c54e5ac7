/*
 * Receives one response body string from an RxJava stream and turns it into a success or failure
 * call on the optional callback. A blank body fails at once with NullDataException. Any other body
 * is parsed on an IO coroutine through ResponseParser, and the outcome is delivered on the main
 * thread. Stream errors go to onError, which maps an HTTP error to its status code and any other
 * error to a NetCode entry chosen by the type of its cause. Each failure is logged with the url
 * and recorded through MStatNew.hitHttpParseError.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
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
import kotlinx.coroutines.withContext
import org.json.JSONException
import retrofit2.adapter.rxjava2.HttpException

/**
 * 解析POST请求的响应，并把网络或解析错误回调给调用方
 */
class NetPostObserver(private val callBack: INetCallback<Any>?, private val url: String) :
    Observer<String> {
    /**
     * The Disposable is not kept, so this observer cannot cancel the upstream request.
     */
    override fun onSubscribe(d: Disposable) {}

    /**
     * Blank-body failures here run on the thread that calls onNext, while results from parsing are
     * switched to the main dispatcher.
     */
    override fun onNext(value: String) {
        val defaultErrorMsg = "服务端异常"
        // isBlank also matches whitespace-only bodies, so a body of two spaces fails here without
        // reaching the parser.
        if (value.isBlank()) {
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            // With a null callBack the failure is still logged and counted, but nothing is
            // notified.
            callBack?.onFailed(errorCode, errorMsg)
            return
        }
        try {
            // A new scope is created for each response and is not tied to any lifecycle, so
            // parsing and the callback still run after the caller has gone away. onNext returns
            // before parsing finishes.
            CoroutineScope(Dispatchers.IO).launch {
                // 服务层解析后的结果
                val response = try {
                    // Any Exception from parsing is caught by the inner catch just below, not by
                    // the catch blocks after this try, and it ends in a JsonParseException
                    // failure.
                    ResponseParser.parse(value, url, callBack)
                } catch (e: Exception) {
                    MLog.e("网络请求失败 parse error=$e")
                    MLog.e("网络请求失败 parse error=${e.message}")
                    MStatNew.hitHttpParseError(url, e.toString())
                    withContext(Dispatchers.Main) {
                        callBack?.onFailed(NetCode.JsonParseException.code, NetCode.JsonParseException.msg)
                    }
                    // Returning null makes the check below skip both callbacks, so a parse failure
                    // is reported once.
                    null
                }
                if (response != null) {
                    when (response.isSuccess()) {
                        // code = 200，则执行成功回调
                        true -> {
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(response)
                            }
                        }

                        else -> {
                            // The code and msg of the response are passed through unchanged,
                            // except that a blank msg is replaced by defaultErrorMsg. For example,
                            // code 500 with an empty msg becomes onFailed(500, defaultErrorMsg).
                            val errorCode = response.code
                            withContext(Dispatchers.Main) {
                                callBack?.onFailed(
                                    errorCode, if (response.msg.isBlank()) defaultErrorMsg else response.msg
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: JsonParseException) {
            // Json解析异常
            MStatNew.hitHttpParseError(url, "JsonParseException:$e")
            // Handled the same way as in onError, where the cause of the exception picks the
            // NetCode entry. The failure is recorded in stats twice, once with the exception type
            // prefix and once as onErrorParse.
            val throwable: Throwable = e
            MLog.e("onErrorParse: $throwable")
            MStatNew.hitHttpParseError(url, "onErrorParse: $throwable")
            if (throwable is HttpException) {
                // HTTP 请求异常
                MLog.e("HttpException: ${throwable.code()}")
                val errorCode = throwable.code()
                val errorMsg = throwable.message ?: defaultErrorMsg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // The first matching branch wins, so JsonSyntaxException must stay above
                // JsonParseException, which it extends in Gson. A null cause or an unlisted type
                // falls to NetCode.Default.
                val errorCode = when (throwable.cause) {
                    is NullPointerException -> NetCode.NullPointerException
                    is ConnectException -> NetCode.ConnectException
                    is UnknownHostException -> NetCode.UnknownHostException
                    is InterruptedException -> NetCode.InterruptedException
                    is SocketTimeoutException -> NetCode.SocketTimeoutException
                    is JsonSyntaxException -> NetCode.JsonSyntaxException
                    is JsonParseException -> NetCode.JsonParseException
                    is JSONException -> NetCode.JSONException
                    else -> NetCode.Default
                }.code
                // This when must list the same types in the same order as the one above, so that
                // code and msg come from the same NetCode entry.
                val errorMsg = when (throwable.cause) {
                    is NullPointerException -> NetCode.NullPointerException
                    is ConnectException -> NetCode.ConnectException
                    is UnknownHostException -> NetCode.UnknownHostException
                    is InterruptedException -> NetCode.InterruptedException
                    is SocketTimeoutException -> NetCode.SocketTimeoutException
                    is JsonSyntaxException -> NetCode.JsonSyntaxException
                    is JsonParseException -> NetCode.JsonParseException
                    is JSONException -> NetCode.JSONException
                    else -> NetCode.Default
                }.msg

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        } catch (e: JSONException) {
            // The org.json JSONException is caught separately from the Gson JsonParseException,
            // but both are handled the same way.
            MStatNew.hitHttpParseError(url, "JSONException:$e")
            val throwable: Throwable = e
            MLog.e("onErrorParse: $throwable")
            MStatNew.hitHttpParseError(url, "onErrorParse: $throwable")
            if (throwable is HttpException) {
                // HTTP 请求异常
                MLog.e("HttpException: ${throwable.code()}")
                val errorCode = throwable.code()
                val errorMsg = throwable.message ?: defaultErrorMsg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Example: an exception whose cause is an UnknownHostException reports
                // NetCode.UnknownHostException.code together with its msg.
                val errorCode = when (throwable.cause) {
                    is NullPointerException -> NetCode.NullPointerException
                    is ConnectException -> NetCode.ConnectException
                    is UnknownHostException -> NetCode.UnknownHostException
                    is InterruptedException -> NetCode.InterruptedException
                    is SocketTimeoutException -> NetCode.SocketTimeoutException
                    is JsonSyntaxException -> NetCode.JsonSyntaxException
                    is JsonParseException -> NetCode.JsonParseException
                    is JSONException -> NetCode.JSONException
                    else -> NetCode.Default
                }.code
                val errorMsg = when (throwable.cause) {
                    is NullPointerException -> NetCode.NullPointerException
                    is ConnectException -> NetCode.ConnectException
                    is UnknownHostException -> NetCode.UnknownHostException
                    is InterruptedException -> NetCode.InterruptedException
                    is SocketTimeoutException -> NetCode.SocketTimeoutException
                    is JsonSyntaxException -> NetCode.JsonSyntaxException
                    is JsonParseException -> NetCode.JsonParseException
                    is JSONException -> NetCode.JSONException
                    else -> NetCode.Default
                }.msg

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        } catch (e: Exception) {
            // This catch-all for any other Exception comes last, so the two specific JSON catches
            // above are matched first.
            MStatNew.hitHttpParseError(url, "Exception:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // An HttpException reports its HTTP status code directly instead of a NetCode entry.
            if (e is HttpException) {
                // HTTP 请求异常
                MLog.e("HttpException: ${e.code()}")
                val errorCode = e.code()
                // The message of the exception falls back to defaultErrorMsg only when it is null.
                val errorMsg = e.message ?: defaultErrorMsg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Only the cause is inspected, never e itself, so an exception without a cause
                // reports NetCode.Default.
                val errorCode = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException
                    is ConnectException -> NetCode.ConnectException
                    is UnknownHostException -> NetCode.UnknownHostException
                    is InterruptedException -> NetCode.InterruptedException
                    is SocketTimeoutException -> NetCode.SocketTimeoutException
                    is JsonSyntaxException -> NetCode.JsonSyntaxException
                    is JsonParseException -> NetCode.JsonParseException
                    is JSONException -> NetCode.JSONException
                    else -> NetCode.Default
                }.code
                val errorMsg = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException
                    is ConnectException -> NetCode.ConnectException
                    is UnknownHostException -> NetCode.UnknownHostException
                    is InterruptedException -> NetCode.InterruptedException
                    is SocketTimeoutException -> NetCode.SocketTimeoutException
                    is JsonSyntaxException -> NetCode.JsonSyntaxException
                    is JsonParseException -> NetCode.JsonParseException
                    is JSONException -> NetCode.JSONException
                    else -> NetCode.Default
                }.msg

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Called for errors from upstream, such as a failed connection or a non-success HTTP response
     * wrapped by the Retrofit RxJava adapter. Failures here run on the emitting thread.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // Example: a 404 response arrives as an HttpException whose code() is 404, so the callback
        // gets onFailed(404, message).
        if (e is HttpException) {
            // HTTP 请求异常
            MLog.e("HttpException: ${e.code()}")
            val errorCode = e.code()
            // This is the same literal text as defaultErrorMsg in onNext, which is local to that
            // method.
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            // The type is checked on e.cause, not on e. A bare ConnectException thrown without a
            // cause maps to NetCode.Default rather than NetCode.ConnectException.
            val errorCode = when (e.cause) {
                is NullPointerException -> NetCode.NullPointerException
                is ConnectException -> NetCode.ConnectException
                is UnknownHostException -> NetCode.UnknownHostException
                is InterruptedException -> NetCode.InterruptedException
                is SocketTimeoutException -> NetCode.SocketTimeoutException
                is JsonSyntaxException -> NetCode.JsonSyntaxException
                is JsonParseException -> NetCode.JsonParseException
                is JSONException -> NetCode.JSONException
                else -> NetCode.Default
            }.code
            // Kept in the same branch order as the code lookup above, so code and message describe
            // the same NetCode entry.
            val errorMsg = when (e.cause) {
                is NullPointerException -> NetCode.NullPointerException
                is ConnectException -> NetCode.ConnectException
                is UnknownHostException -> NetCode.UnknownHostException
                is InterruptedException -> NetCode.InterruptedException
                is SocketTimeoutException -> NetCode.SocketTimeoutException
                is JsonSyntaxException -> NetCode.JsonSyntaxException
                is JsonParseException -> NetCode.JsonParseException
                is JSONException -> NetCode.JSONException
                else -> NetCode.Default
            }.msg

            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * Completion triggers no callback; results and failures reach callBack only from onNext and
     * onError.
     */
    override fun onComplete() {}
}
