/*
 * Acts as an RxJava Observer for one response string. It checks that the string is not blank and
 * that it parses as a JSON object, then hands good bodies to a coroutine on the IO dispatcher,
 * built from NetPostInlinedPostDefaultClosure1x1. Every failure is logged with MLog, recorded
 * through MStatNew.hitHttpParseError against url, and reported to the callback's onFailed as a
 * code and message. Failures include a blank body, a parse failure in onNext and an upstream error
 * in onError. An HttpException gives its HTTP status code; any other exception is sorted into a
 * NetCode entry by the type of its cause.
 */
package com.velvidex.base.business.base.net.request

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

/**
 * callBack may be null, and then failures are only logged and recorded; url is used only to tag
 * log lines and stat records.
 */
class NetPostInlinedPostDefaultClosure(private val callBack: INetCallback<Any>?, private val url: String) :
    Observer<String> {
    /**
     * The Disposable is not kept, so this observer never cancels the upstream subscription itself.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Failure paths call onFailed synchronously on the thread that emitted value; only the success
     * path moves into a coroutine.
     */
    override fun onNext(value: String) {
        // A blank body such as "" or "   " is reported as NetCode.NullDataException before any
        // parsing, and the method returns without launching anything.
        if (value.isBlank()){
            MLog.e("网络请求失败 errorCode=${NetCode.NullDataException.code} errorMsg=${NetCode.NullDataException.msg} url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${NetCode.NullDataException.code} errorMsg=${NetCode.NullDataException.msg}")
            callBack?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
            return
        }
        try {
            // Parsing and delivery run on the IO dispatcher
            JSONObject(value)
            // A new CoroutineScope with no parent job is built for each response, so nothing in
            // this class can cancel the launched work.
            CoroutineScope(Dispatchers.IO).launch(block = NetPostInlinedPostDefaultClosure1x1(value, url, callBack))
        } catch (e: JsonParseException) {
            // Each failure caught in this try records three stat hits: one with the exception type
            // prefix, one as onErrorParse, and one with the final code and message.
            MStatNew.hitHttpParseError(url, "JsonParseException:" + e)
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            val e1: Throwable = e
            if (e1 is retrofit2.adapter.rxjava2.HttpException) {
                MLog.e("HttpException: " + e1.code())
                val errorCode = e1.code()
                val errorMsg = e1.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                val cause = e.cause
                // The NetCode is chosen from e.cause, not from e itself; a cause that is null or
                // of a type not listed falls through to NetCode.Default.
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
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        } catch (e: JSONException) {
            // This branch is reached when the body is not a JSON object, and it records the text
            // with a "JSONException:" prefix before the shared records.
            MStatNew.hitHttpParseError(url, "JSONException:" + e)
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            val e1: Throwable = e
            if (e1 is retrofit2.adapter.rxjava2.HttpException) {
                MLog.e("HttpException: " + e1.code())
                val errorCode = e1.code()
                val errorMsg = e1.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                val cause = e.cause
                // For a validation failure the code depends only on the cause, e.g. a
                // SocketTimeoutException cause gives NetCode.SocketTimeoutException, while no
                // cause gives NetCode.Default.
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
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        } catch (e: Exception) {
            // Any other exception from the try block lands here, and e itself is tested for
            // HttpException before falling back to the cause mapping.
            MStatNew.hitHttpParseError(url, "Exception:" + e)
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            if (e is retrofit2.adapter.rxjava2.HttpException) {
                MLog.e("HttpException: " + e.code())
                val errorCode = e.code()
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                val cause = e.cause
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
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Errors from the upstream Observable arrive here directly, without passing through the blank
     * or JSON checks in onNext.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // An HttpException from the Retrofit RxJava2 adapter gives its HTTP status as the code,
        // e.g. a 500 response reports errorCode 500; a null message is replaced by a fixed
        // fallback text.
        if (e is retrofit2.adapter.rxjava2.HttpException) {
            MLog.e("HttpException: " + e.code())
            val errorCode = e.code()
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            val cause = e.cause
            // The branches are tried top to bottom, so a JsonSyntaxException cause, which is also
            // a Gson JsonParseException, gets the more specific JsonSyntaxException code.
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
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }
    }


    /**
     * Nothing is done on completion, because each response is fully handled in onNext or onError.
     */
    override fun onComplete() {

    }
}
