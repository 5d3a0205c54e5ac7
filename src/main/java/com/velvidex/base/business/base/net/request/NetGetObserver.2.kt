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
import retrofit2.adapter.rxjava2.HttpException

/**
 * 描述  get请求网络解析
 */
class NetGetObserver<T>(val callBack: INetCallback<T>?, val url: String?) : Observer<String> {
    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: " + e)
        MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
        var errorCode = NetCode.Default.code
        var errorMsg = NetCode.Default.msg
        if (e is HttpException) {
            MLog.e("HttpException: " + e.code())
            errorCode = e.code()
            errorMsg = e.message ?: "服务端异常"
        } else {
            val throwable = e.cause
            val netCode = when (throwable) {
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
        }
        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
        callBack?.onFailed(errorCode, errorMsg)
    }

    override fun onNext(value: String) {
        if(value.isBlank()){
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
            return
        }
        try {
            val coroutineScope = CoroutineScope(Dispatchers.IO)
            coroutineScope.launch {
                NetGetOnNextParse(value, url, callBack).invoke()
            }
        } catch (e: JsonParseException) {
            MStatNew.hitHttpParseError(url, "JsonParseException:" + e)
            MLog.e("onErrorParse: " + e)
            MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
            val error: Throwable = e
            var errorCode = NetCode.Default.code
            var errorMsg = NetCode.Default.msg
            if (error is HttpException) {
                MLog.e("HttpException: " + error.code())
                errorCode = error.code()
                errorMsg = error.message ?: "服务端异常"
            } else {
                val throwable = e.cause
                val netCode = when (throwable) {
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
            }
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:" + e)
            MLog.e("onErrorParse: " + e)
            MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
            val error: Throwable = e
            var errorCode = NetCode.Default.code
            var errorMsg = NetCode.Default.msg
            if (error is HttpException) {
                MLog.e("HttpException: " + error.code())
                errorCode = error.code()
                errorMsg = error.message ?: "服务端异常"
            } else {
                val throwable = e.cause
                val netCode = when (throwable) {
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
            }
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(url, "Exception:" + e)
            MLog.e("onErrorParse: " + e)
            MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
            var errorCode = NetCode.Default.code
            var errorMsg = NetCode.Default.msg
            if (e is HttpException) {
                MLog.e("HttpException: " + e.code())
                errorCode = e.code()
                errorMsg = e.message ?: "服务端异常"
            } else {
                val throwable = e.cause
                val netCode = when (throwable) {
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
            }
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }

    }
}
