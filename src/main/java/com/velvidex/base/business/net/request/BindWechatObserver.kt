/*
 * Consumes an RxJava stream of response-body strings for one url and turns each outcome into a
 * call on an INetCallback. onNext rejects a blank body with the NetCode.NullDataException code and
 * otherwise hands the body, url and callback to ResponseParser on an IO coroutine. onError turns
 * an HttpException into its HTTP status and message, and any other error into the NetCode entry
 * matching its cause. Every failure path logs through MLog and records MStatNew parse-error hits
 * before calling onFailed, and a null callback only skips that last call.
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
 * url serves as the label in every log and stat and as the parser's url argument; nothing else
 * here reads it.
 */
class BindWechatObserver constructor(private val callBack: INetCallback<*>?, private val url: String) :
    Observer<String> {
    /**
     * The Disposable is not kept, so nothing in this class can cancel the subscription.
     */
    override fun onSubscribe(d: Disposable) {}
    /**
     * Each error produces two stat hits: one with the raw throwable text here, then one with the
     * mapped code and message below.
     */
    override fun onError(e: Throwable) {
        val requestUrl = url
        val callback = callBack
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $e")
        when (e) {
            is HttpException -> {
                // For a Retrofit HttpException the HTTP status becomes the error code, so a 404
                // response reaches onFailed as 404.
                MLog.e("HttpException: ${e.code()}")
                val errorCode = e.code()
                // The throwable message may be null, in which case a fixed fallback text is
                // reported instead.
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                callback?.onFailed(errorCode, errorMsg)
            }
            else -> {
                val errorCode: Int
                val errorMsg: String
                val cause = e.cause
                // Mapping uses the cause, not the error itself: an error wrapping a
                // SocketTimeoutException yields NetCode.SocketTimeoutException, and one with no
                // cause or an unlisted cause yields NetCode.Default. JsonSyntaxException is a Gson
                // subclass of JsonParseException, so it has to stay above that entry or syntax
                // errors would be reported as generic parse errors.
                val netCode = when (cause) {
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
                // Both code and message come from the NetCode entry, so callers see
                // library-defined codes here rather than HTTP statuses.
                errorCode = netCode.code
                errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                callback?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Completion needs no action; results reach the callback only through onNext or onError.
     */
    override fun onComplete() {}
    override fun onNext(t: String) {
        val requestUrl = url
        val callback = callBack
        // 1.判断数据的正确性
        if (t.isBlank()) {
            // 回调错误接口
            val errorCode = NetCode.NullDataException.code
            // isBlank also matches whitespace-only bodies, so a body of spaces fails here with
            // NullDataException and never reaches the parser.
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
            MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

            callback?.onFailed(errorCode, errorMsg)
            // Returning keeps a rejected body away from the parser below.
            return
        }
        // The catch clauses cover exceptions raised on this thread while the coroutine is being
        // launched; the launched block runs later on an IO thread and onNext returns without
        // waiting for it.
        try {
            // Parse the body off the main thread and deliver the result to the callback
            CoroutineScope(Dispatchers.IO).launch {
                // A new scope is created for each body and kept nowhere, so this observer has no
                // handle to cancel a running parse; the callback goes to ResponseParser with the
                // body, and this path makes no callback call itself.
                ResponseParser.parseResponse(t, requestUrl, callback)
            }

        } catch (e: JsonParseException) {
            // Catch clauses are tried in order, so JsonParseException and JSONException get their
            // own tagged stat hit before the general Exception clause sees anything.
            MStatNew.hitHttpParseError(requestUrl, "JsonParseException:$e")

            // 回调异常到UI层
            val error: Throwable = e
            MLog.e("onErrorParse: $error")
            MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $error")
            // The classification repeats onError's rules, producing the same log, stat and
            // onFailed sequence for a caught exception.
            when (error) {
                is HttpException -> {
                    MLog.e("HttpException: ${error.code()}")
                    val errorCode = error.code()
                    val errorMsg = error.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                    callback?.onFailed(errorCode, errorMsg)
                }
                else -> {
                    val errorCode: Int
                    val errorMsg: String
                    val cause = error.cause
                    // As in onError, the cause decides the code: a JsonParseException wrapping an
                    // UnknownHostException reports NetCode.UnknownHostException.
                    val netCode = when (cause) {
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
                    errorCode = netCode.code
                    errorMsg = netCode.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                    callback?.onFailed(errorCode, errorMsg)
                }
            }

        } catch (e: JSONException) {
            // JSONException is the org.json type, distinct from Gson's JsonParseException, so each
            // keeps its own stat tag.
            MStatNew.hitHttpParseError(requestUrl, "JSONException:$e")

            // 回调异常到UI层
            val error: Throwable = e
            MLog.e("onErrorParse: $error")
            MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $error")
            when (error) {
                is HttpException -> {
                    MLog.e("HttpException: ${error.code()}")
                    val errorCode = error.code()
                    val errorMsg = error.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                    callback?.onFailed(errorCode, errorMsg)
                }
                else -> {
                    val errorCode: Int
                    val errorMsg: String
                    val cause = error.cause
                    val netCode = when (cause) {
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
                    errorCode = netCode.code
                    errorMsg = netCode.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                    callback?.onFailed(errorCode, errorMsg)
                }
            }
        } catch (e: Exception) {
            // The general clause catches any remaining Exception, including a Retrofit
            // HttpException, which then takes the HTTP-status branch below.
            MStatNew.hitHttpParseError(requestUrl, "Exception:$e")

            // 回调异常到UI层
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $e")
            when (e) {
                is HttpException -> {
                    MLog.e("HttpException: ${e.code()}")
                    val errorCode = e.code()
                    val errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                    callback?.onFailed(errorCode, errorMsg)
                }
                else -> {
                    val errorCode: Int
                    val errorMsg: String
                    val cause = e.cause
                    // For other exceptions only the cause is classified, e.g. an
                    // IllegalStateException wrapping a ConnectException reports
                    // NetCode.ConnectException.
                    val netCode = when (cause) {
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
                    errorCode = netCode.code
                    errorMsg = netCode.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")

                    callback?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }
}
