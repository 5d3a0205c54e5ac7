/*
 * Receives the string body of an ad stat request from an RxJava stream and turns it into a
 * callback outcome. Stream errors go to ResponseParser.onErrorParse. A blank body is turned into
 * the NullDataException failure at once. Any other body is handed to handleAdStatResponse in a new
 * IO coroutine. Each catch branch logs the exception and records it with hitHttpParseError. It
 * then picks an error code, from the HttpException status or from the NetCode that matches the
 * exception's cause, and passes that code to onFailed.
 */
package com.velvidex.base.business.net.request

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
import org.json.JSONException
import retrofit2.adapter.rxjava2.HttpException

/**
 * callBack may be null, and every path checks for that before calling it; url is used only as a
 * tag in logs and stat hits.
 */
class ReportAdStatObserver(private val callBack: INetCallback<Boolean>?, private val url: String) : Observer<String> {
    override fun onComplete() {}

    /**
     * The Disposable is not stored, so this observer has no handle for cancelling the
     * subscription.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        // Errors from the stream itself, such as transport or HTTP failures, skip onNext's checks
        // and are reported only through ResponseParser, with the same callback and url.
        with(ResponseParser) { onErrorParse(callBack, e, url) }
    }

    override fun onNext(dataResult: String) {
        // isBlank is true for an empty body and for one made only of whitespace, such as "  \n".
        // Both end the request as NullDataException and are never parsed.
        if (dataResult.isBlank()) {
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            // This is the only failure path where the NetCode is fixed instead of derived from an
            // exception.
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            try {
                // Parse the response off the main thread
                CoroutineScope(Dispatchers.IO).launch {
                    handleAdStatResponse(dataResult, url, callBack)
                }
            }catch (e: com.google.gson.JsonParseException) {
                // Two stat hits are recorded for this exception, with the prefixes
                // "JsonParseException:" and "onErrorParse:".
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                when (val throwable: Throwable = e) {
                    is HttpException -> {
                        MLog.e("HttpException: ${throwable.code()}")
                        val errorCode = throwable.code()
                        val errorMsg = throwable.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }

                    else -> {
                        // Only the cause is examined here, not the exception itself, and the first
                        // matching type wins. For example, a cause of SocketTimeoutException
                        // yields NetCode.SocketTimeoutException, while a null cause or an unlisted
                        // type falls to NetCode.Default.
                        val netCode = when (e.cause) {
                            is NullPointerException -> NetCode.NullPointerException
                            is ConnectException -> NetCode.ConnectException
                            is UnknownHostException -> NetCode.UnknownHostException
                            is InterruptedException -> NetCode.InterruptedException
                            is SocketTimeoutException -> NetCode.SocketTimeoutException
                            is JsonSyntaxException -> NetCode.JsonSyntaxException
                            is com.google.gson.JsonParseException -> NetCode.JsonParseException
                            is JSONException -> NetCode.JSONException
                            else -> NetCode.Default
                        }
                        val errorCode = netCode.code
                        val errorMsg = netCode.msg
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                }

            }catch (e: JSONException) {
                // This branch records the same log and stat entries as the JsonParseException
                // branch, with the prefix "JSONException:" instead.
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                when (val throwable: Throwable = e) {
                    is HttpException -> {
                        MLog.e("HttpException: ${throwable.code()}")
                        val errorCode = throwable.code()
                        val errorMsg = throwable.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }

                    else -> {
                        // The same cause-to-NetCode table is used, so a JSONException wrapping a
                        // ConnectException reports NetCode.ConnectException, not
                        // NetCode.JSONException.
                        val netCode = when (e.cause) {
                            is NullPointerException -> NetCode.NullPointerException
                            is ConnectException -> NetCode.ConnectException
                            is UnknownHostException -> NetCode.UnknownHostException
                            is InterruptedException -> NetCode.InterruptedException
                            is SocketTimeoutException -> NetCode.SocketTimeoutException
                            is JsonSyntaxException -> NetCode.JsonSyntaxException
                            is com.google.gson.JsonParseException -> NetCode.JsonParseException
                            is JSONException -> NetCode.JSONException
                            else -> NetCode.Default
                        }
                        val errorCode = netCode.code
                        val errorMsg = netCode.msg
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                }

            }
            catch (e: Exception) {
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                when (e) {
                    is HttpException -> {
                        MLog.e("HttpException: ${e.code()}")
                        // The HTTP status becomes the error code, for example 500. A null message
                        // is replaced by the fixed fallback string.
                        val errorCode = e.code()
                        val errorMsg = e.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }

                    else -> {
                        // Any exception that is not an HttpException is classified by its cause
                        // alone. For example, an exception whose cause is UnknownHostException is
                        // reported with NetCode.UnknownHostException's code and msg.
                        val netCode = when (e.cause) {
                            is NullPointerException -> NetCode.NullPointerException
                            is ConnectException -> NetCode.ConnectException
                            is UnknownHostException -> NetCode.UnknownHostException
                            is InterruptedException -> NetCode.InterruptedException
                            is SocketTimeoutException -> NetCode.SocketTimeoutException
                            is JsonSyntaxException -> NetCode.JsonSyntaxException
                            is com.google.gson.JsonParseException -> NetCode.JsonParseException
                            is JSONException -> NetCode.JSONException
                            else -> NetCode.Default
                        }
                        val errorCode = netCode.code
                        val errorMsg = netCode.msg
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        // Every failure branch ends with exactly one onFailed call after logging,
                        // and none of them calls onSuccess.
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                }

            }
        }
    }

}
