/*
 * Observes a String response for the register-id POST and turns it into calls on an optional
 * INetCallback. Stream errors go to onError, which logs, records the failure through MStatNew
 * under the request url, and reports a code and message taken either from the HTTP status or from
 * a NetCode chosen by the exception's cause. A non-blank body that parses as a JSON object is
 * handed to MNetSaveRegisterIdInlinedPostDefaultClosure1x1 on a fresh IO coroutine, which owns the
 * success path. Blank or unparsable bodies are reported as failures right here, so each body goes
 * either to that coroutine or to onFailed.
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

/**
 * callBack may be null, in which case failures are only logged and recorded; url labels every log
 * and stat entry and is also passed on to the coroutine block.
 */
class MNetSaveRegisterIdInlinedPostDefaultClosure(
    private val callBack: INetCallback<Any>?,
    private val url: String
) : Observer<String> {
    /**
     * The raw throwable is recorded once before classification, then a second stat entry carries
     * the final code and message, and onFailed is called once at the end of whichever branch runs.
     */
    override fun onError(e: Throwable) {
        val errorCode: Int
        val errorMsg: String
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // An HTTP error keeps the server's status, so a 404 response gives errorCode 404, with the
        // exception message, or the fixed fallback text when that is null, as errorMsg.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            errorCode = e.code()
            errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            // Other errors are classified by their cause, not by e itself, so a ConnectException
            // thrown directly with no cause lands in NetCode.Default, while one wrapped as the
            // cause of another exception maps to NetCode.ConnectException.
            val netCode: NetCode = when (e.cause) {
                is NullPointerException -> {
                    NetCode.NullPointerException
                }
                is ConnectException -> {
                    NetCode.ConnectException
                }
                is UnknownHostException -> {
                    NetCode.UnknownHostException
                }
                is InterruptedException -> {
                    NetCode.InterruptedException
                }
                is SocketTimeoutException -> {
                    NetCode.SocketTimeoutException
                }
                is JsonSyntaxException -> {
                    NetCode.JsonSyntaxException
                }
                is JsonParseException -> {
                    NetCode.JsonParseException
                }
                is JSONException -> {
                    NetCode.JSONException
                }
                else -> {
                    NetCode.Default
                }
            }
            errorCode = netCode.code
            errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * No Disposable is kept, so this observer has no way to cancel the subscription itself.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Validates one emitted body and either fails it here or starts the success path on a
     * background coroutine.
     */
    override fun onNext(value: String) {
        val errorCode: Int
        val errorMsg: String
        // A blank body, meaning empty or whitespace only, is reported as NetCode.NullDataException
        // without any attempt to parse it.
        if (value.isBlank()) {
            errorCode = NetCode.NullDataException.code
            errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
            return
        }
        try {
            // The JSONObject is built only to check that the body is a JSON object and is then
            // discarded; a JSON array or plain text throws here and falls into the catch clauses
            // below.
            JSONObject(value)
            // The CoroutineScope is created on the spot and not kept, so nothing here can cancel
            // the launched block; the raw body string, url and callback are passed on rather than
            // the parsed object.
            CoroutineScope(Dispatchers.IO).launch(
                block = MNetSaveRegisterIdInlinedPostDefaultClosure1x1(value, url, callBack)
            )
        } catch (e: JsonParseException) {
            // Each catch clause first records which clause was hit, then repeats onError's
            // classification on the caught exception, ending in a single onFailed call.
            MStatNew.hitHttpParseError(url, "JsonParseException:$e")
            val errorCode: Int
            val errorMsg: String
            val error: Throwable = e
            MLog.e("onErrorParse: $error")
            MStatNew.hitHttpParseError(url, "onErrorParse: $error")
            if (error is HttpException) {
                MLog.e("HttpException: ${error.code()}")
                errorCode = error.code()
                errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                val netCode: NetCode = when (error.cause) {
                    is NullPointerException -> {
                        NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        NetCode.JsonParseException
                    }
                    is JSONException -> {
                        NetCode.JSONException
                    }
                    else -> {
                        NetCode.Default
                    }
                }
                errorCode = netCode.code
                errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:$e")
            val errorCode: Int
            val errorMsg: String
            val error: Throwable = e
            MLog.e("onErrorParse: $error")
            MStatNew.hitHttpParseError(url, "onErrorParse: $error")
            if (error is HttpException) {
                MLog.e("HttpException: ${error.code()}")
                errorCode = error.code()
                errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Classification again uses the cause; a JSONException created with only a message
                // has a null cause and therefore reports NetCode.Default's code and message.
                val netCode: NetCode = when (error.cause) {
                    is NullPointerException -> {
                        NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        NetCode.JsonParseException
                    }
                    is JSONException -> {
                        NetCode.JSONException
                    }
                    else -> {
                        NetCode.Default
                    }
                }
                errorCode = netCode.code
                errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        } catch (e: Exception) {
            // Catches anything else thrown inside the try block and reports it through the same
            // cause-based mapping, after recording the exception under the generic Exception
            // label.
            MStatNew.hitHttpParseError(url, "Exception:$e")
            val errorCode: Int
            val errorMsg: String
            val error: Throwable = e
            MLog.e("onErrorParse: $error")
            MStatNew.hitHttpParseError(url, "onErrorParse: $error")
            if (error is HttpException) {
                MLog.e("HttpException: ${error.code()}")
                errorCode = error.code()
                errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                val netCode: NetCode = when (error.cause) {
                    is NullPointerException -> {
                        NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        NetCode.JsonParseException
                    }
                    is JSONException -> {
                        NetCode.JSONException
                    }
                    else -> {
                        NetCode.Default
                    }
                }
                errorCode = netCode.code
                errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Nothing happens on completion; success is signalled only from the launched coroutine, so a
     * stream that completes without any onNext leaves the callback uncalled.
     */
    override fun onComplete() {
    }
}
