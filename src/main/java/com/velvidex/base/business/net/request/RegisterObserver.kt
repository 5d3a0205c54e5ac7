/*
 * An RxJava observer of the raw register response text hands non-blank text to RegisterParseJob on
 * an IO coroutine. It turns empty bodies and stream errors into a code and message for the
 * callback. Each failure path logs, records parse-error stats against the stored url, and then
 * calls onFailed on the callback if one is set. onSubscribe and onComplete do nothing, so no
 * disposable is kept and completion is not reported.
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
import retrofit2.adapter.rxjava2.HttpException

class RegisterObserver : Observer<String> {
    /**
     * Request address, used only as the label in logs and stats and handed on to RegisterParseJob.
     */
    private val url: String
    /**
     * Optional; every outgoing call uses ?., so with a null callback failures are still logged and
     * counted but reported to nobody.
     */
    private val callBack: INetCallback<*>?

    constructor(callback: INetCallback<*>?, realRequest: String) {
        this.callBack = callback
        this.url = realRequest
    }

    override fun onComplete() {
    }

    /**
     * Nothing is kept from the subscription, so this observer cannot cancel the stream itself.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(resultTxt: String) {
        //网络成功返回，发起解析～
        val errorCallBack = callBack as INetCallback<*>?
        val url = this.url

        // resultTxt is non-null here, so this catches empty or whitespace-only bodies; they fail
        // with NullDataException's code and message and never reach the parser.
        if (resultTxt.isNullOrBlank()) {
            var tipCode = NetCode.NullDataException.code
            var tipMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$tipCode errorMsg=$tipMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$tipCode errorMsg=$tipMsg")
            errorCallBack?.onFailed(tipCode, tipMsg)
            return
        }
        // Handlers are tried in order JsonParseException, JSONException, then any other Exception.
        // Each one repeats the same steps: two parse-error stats for the raw exception, a code and
        // message, a log, a third stat and onFailed.
        try {
            // launch returns at once, so parsing and delivery of its outcome to the callback
            // happen inside RegisterParseJob after onNext has returned; the new scope has no
            // parent job, so nothing here cancels it.
            CoroutineScope(Dispatchers.IO).launch {
                RegisterParseJob(resultTxt, url, errorCallBack).invoke(this)
            }
        } catch (e: JsonParseException) {
            //数据解析异常
            MStatNew.hitHttpParseError(url, "JsonParseException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // Placeholders only; every branch below assigns both values before they are used.
            var tipCode = 0
            var tipMsg = ""
            // 数据解析异常
            val error: Throwable = e
            if (error is HttpException) {
                MLog.e("HttpException: ${error.code()}")
                tipCode = error.code()
                tipMsg = error.message ?: "服务端异常"
            } else {
                // Maps the cause, not the exception itself, and a null or unlisted cause gives
                // NetCode.Default. JsonSyntaxException is listed before JsonParseException because
                // in Gson it is a subclass and would otherwise be taken by the broader case.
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
                tipCode = netCode.code
                tipMsg = netCode.msg
            }
            MLog.e("网络请求失败 errorCode=$tipCode errorMsg=$tipMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$tipCode errorMsg=$tipMsg")
            errorCallBack?.onFailed(tipCode, tipMsg)
        } catch (e: JSONException) {
            //数据解析异常
            MStatNew.hitHttpParseError(url, "JSONException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            var tipCode = 0
            var tipMsg = ""
            // 数据解析异常
            val error: Throwable = e
            if (error is HttpException) {
                MLog.e("HttpException: ${error.code()}")
                tipCode = error.code()
                tipMsg = error.message ?: "服务端异常"
            } else {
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
                tipCode = netCode.code
                tipMsg = netCode.msg
            }
            MLog.e("网络请求失败 errorCode=$tipCode errorMsg=$tipMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$tipCode errorMsg=$tipMsg")
            errorCallBack?.onFailed(tipCode, tipMsg)
        } catch (e: Exception) {
            //数据解析异常
            MStatNew.hitHttpParseError(url, "Exception:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            var tipCode = 0
            var tipMsg = ""
            // 数据解析异常
            if (e is HttpException) {
                MLog.e("HttpException: ${e.code()}")
                tipCode = e.code()
                tipMsg = e.message ?: "服务端异常"
            } else {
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
                tipCode = netCode.code
                tipMsg = netCode.msg
            }
            MLog.e("网络请求失败 errorCode=$tipCode errorMsg=$tipMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$tipCode errorMsg=$tipMsg")
            errorCallBack?.onFailed(tipCode, tipMsg)
        }
    }

    /**
     * Handles errors signalled by the stream rather than by parsing; the classification matches
     * the handlers in onNext, but the exception itself is checked for HttpException first.
     */
    override fun onError(e: Throwable) {
        //网络错误
        val errorCallBack = callBack as INetCallback<*>?
        val url = this.url
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        var tipCode = 0
        var tipMsg = ""
        // 网络异常
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            tipCode = e.code()
            tipMsg = e.message ?: "服务端异常"
        } else {
            // Example: an error whose cause is a SocketTimeoutException yields
            // NetCode.SocketTimeoutException's code and msg, while an error with no cause yields
            // NetCode.Default.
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
            tipCode = netCode.code
            tipMsg = netCode.msg
        }
        // The log and the stat both happen before onFailed, so they are recorded even when
        // callBack is null.
        MLog.e("网络请求失败 errorCode=$tipCode errorMsg=$tipMsg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$tipCode errorMsg=$tipMsg")
        errorCallBack?.onFailed(tipCode, tipMsg)
    }
}
