/*
 * Receives the raw response text of a common-config request as an RxJava Observer and sends it
 * either to parsing or to the callback's onFailed. Stream errors go through onError, which maps an
 * HTTP failure to its status code and anything else, judged by the exception or its cause, to a
 * NetCode entry; blank bodies map to NullDataException. Non-blank text is handed to
 * CommonConfigJsonExt.parseCommonConfig in a coroutine on the IO dispatcher, together with the
 * same url and callback. Each failure path logs and records parse-error stats before the callback
 * runs, and the callback may be null.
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
 * Generic over the callback's result type while the stream itself always carries String; url is
 * used only as a label in logs, stats and the parse call. With a null callback, failures are only
 * logged and counted.
 */
internal class CommonConfigObserver<T : Any>(
        private val callback: INetCallback<T>?,
        private val url: String
) : Observer<String> {

    /**
     * Completion needs no action; results and failures reach the callback only through onNext or
     * onError.
     */
    override fun onComplete() {
    }

    /**
     * The Disposable is not stored, so this observer has no way to cancel its own subscription.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        ResponseParser.apply {
            MLog.e("onErrorParse: $e")
            // Every error is recorded here once with its raw text and again below with the mapped
            // code, so one failure yields two parse-error stats.
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // A Retrofit HttpException carries an HTTP status, e.g. 404, which becomes the error
            // code directly instead of a NetCode value.
            if (e is HttpException) {
                MLog.e("HttpException: ${e.code()}")
                val errorCode = e.code()
                // The fallback text is used only when the exception has no message.
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                callback?.onFailed(errorCode, errorMsg)
            } else {
                // Declared without values; the when below ends in else, so both are assigned on
                // every path.
                var errorCode: Int
                var errorMsg: String
                (e.cause ?: e).run {
                    // Only the first matching branch applies, so a subclass must stay above its
                    // parent type.
                    when (this) {
                        is NullPointerException -> {
                            errorCode = NetCode.NullPointerException.code
                            errorMsg = NetCode.NullPointerException.msg
                        }
                        is ConnectException -> {
                            errorCode = NetCode.ConnectException.code
                            errorMsg = NetCode.ConnectException.msg
                        }
                        is UnknownHostException -> {
                            errorCode = NetCode.UnknownHostException.code
                            errorMsg = NetCode.UnknownHostException.msg
                        }
                        is InterruptedException -> {
                            errorCode = NetCode.InterruptedException.code
                            errorMsg = NetCode.InterruptedException.msg
                        }
                        is SocketTimeoutException -> {
                            // SocketTimeoutException extends InterruptedIOException, not
                            // InterruptedException, so it lands here rather than in the branch
                            // above.
                            errorCode = NetCode.SocketTimeoutException.code
                            errorMsg = NetCode.SocketTimeoutException.msg
                        }
                        is JsonSyntaxException -> {
                            // Gson's JsonSyntaxException is a subclass of JsonParseException;
                            // keeping this branch first is what gives it its own code.
                            errorCode = NetCode.JsonSyntaxException.code
                            errorMsg = NetCode.JsonSyntaxException.msg
                        }
                        is JsonParseException -> {
                            errorCode = NetCode.JsonParseException.code
                            errorMsg = NetCode.JsonParseException.msg
                        }
                        is JSONException -> {
                            // org.json's JSONException shares no type with Gson's exceptions, so
                            // it needs its own branch.
                            errorCode = NetCode.JSONException.code
                            errorMsg = NetCode.JSONException.msg
                        }
                        else -> {
                            // Anything unlisted, such as an IllegalStateException with no cause,
                            // gets the Default code and message.
                            errorCode = NetCode.Default.code
                            errorMsg = NetCode.Default.msg
                        }
                    }
                }
                // Log and stat come first, so the failure is recorded even if onFailed throws.
                MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                callback?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Each emitted body arrives here as text; a blank one fails at once, while a non-blank one is
     * parsed in a coroutine, so this call returns before parsing finishes.
     */
    override fun onNext(t: String) {
        ResponseParser.apply {
            // isBlank treats empty and whitespace-only text alike, e.g. "" and "  " both fail with
            // NullDataException.
            if (t.isBlank()) {
                val errorCode = NetCode.NullDataException.code
                val errorMsg = NetCode.NullDataException.msg
                MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                callback?.onFailed(errorCode, errorMsg)
            } else {
                try {
                    // Parsing and delivery run on the IO dispatcher
                    CoroutineScope(Dispatchers.IO).launch {
                        // parseCommonConfig receives the raw text, the same url for its own logs
                        // and stats, and the possibly null callback; the scope is created fresh
                        // for each response and is not held anywhere, so nothing here cancels it.
                        CommonConfigJsonExt.parseCommonConfig(t, url, callback)
                    }
                } catch (e: JsonParseException) {
                    // A caught JsonParseException is recorded three times: with its type prefix
                    // here, as onErrorParse just below, and with the mapped code before the
                    // callback.
                    MStatNew.hitHttpParseError(url, "JsonParseException:${e}")

                    val error: Throwable = e
                    MLog.e("onErrorParse: $error")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $error")
                    if (error is HttpException) {
                        MLog.e("HttpException: ${error.code()}")
                        val errorCode = error.code()
                        val errorMsg = error.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                        callback?.onFailed(errorCode, errorMsg)
                    } else {
                        var errorCode: Int
                        var errorMsg: String
                        // Unlike onError, only the cause is classified, never the exception
                        // itself; a JsonParseException without a cause gives when a null subject,
                        // which falls to else and yields the Default code.
                        error.cause.run {
                            when (this) {
                                is NullPointerException -> {
                                    errorCode = NetCode.NullPointerException.code
                                    errorMsg = NetCode.NullPointerException.msg
                                }
                                is ConnectException -> {
                                    errorCode = NetCode.ConnectException.code
                                    errorMsg = NetCode.ConnectException.msg
                                }
                                is UnknownHostException -> {
                                    errorCode = NetCode.UnknownHostException.code
                                    errorMsg = NetCode.UnknownHostException.msg
                                }
                                is InterruptedException -> {
                                    errorCode = NetCode.InterruptedException.code
                                    errorMsg = NetCode.InterruptedException.msg
                                }
                                is SocketTimeoutException -> {
                                    errorCode = NetCode.SocketTimeoutException.code
                                    errorMsg = NetCode.SocketTimeoutException.msg
                                }
                                is JsonSyntaxException -> {
                                    errorCode = NetCode.JsonSyntaxException.code
                                    errorMsg = NetCode.JsonSyntaxException.msg
                                }
                                is JsonParseException -> {
                                    errorCode = NetCode.JsonParseException.code
                                    errorMsg = NetCode.JsonParseException.msg
                                }
                                is JSONException -> {
                                    errorCode = NetCode.JSONException.code
                                    errorMsg = NetCode.JSONException.msg
                                }
                                else -> {
                                    errorCode = NetCode.Default.code
                                    errorMsg = NetCode.Default.msg
                                }
                            }
                        }
                        MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                        // The callback gets only the code and message; the exception text reaches
                        // just the logs and stats.
                        callback?.onFailed(errorCode, errorMsg)
                    }
                } catch (e: JSONException) {
                    // Same handling as the JsonParseException block, with a JSONException prefix
                    // on the first stat.
                    MStatNew.hitHttpParseError(url, "JSONException:${e}")

                    val error: Throwable = e
                    MLog.e("onErrorParse: $error")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $error")
                    if (error is HttpException) {
                        MLog.e("HttpException: ${error.code()}")
                        val errorCode = error.code()
                        val errorMsg = error.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                        callback?.onFailed(errorCode, errorMsg)
                    } else {
                        var errorCode: Int
                        var errorMsg: String
                        // Again the cause alone decides the code, e.g. a JSONException with no
                        // cause maps to Default, not to NetCode.JSONException.
                        error.cause.run {
                            when (this) {
                                is NullPointerException -> {
                                    errorCode = NetCode.NullPointerException.code
                                    errorMsg = NetCode.NullPointerException.msg
                                }
                                is ConnectException -> {
                                    errorCode = NetCode.ConnectException.code
                                    errorMsg = NetCode.ConnectException.msg
                                }
                                is UnknownHostException -> {
                                    errorCode = NetCode.UnknownHostException.code
                                    errorMsg = NetCode.UnknownHostException.msg
                                }
                                is InterruptedException -> {
                                    errorCode = NetCode.InterruptedException.code
                                    errorMsg = NetCode.InterruptedException.msg
                                }
                                is SocketTimeoutException -> {
                                    errorCode = NetCode.SocketTimeoutException.code
                                    errorMsg = NetCode.SocketTimeoutException.msg
                                }
                                is JsonSyntaxException -> {
                                    errorCode = NetCode.JsonSyntaxException.code
                                    errorMsg = NetCode.JsonSyntaxException.msg
                                }
                                is JsonParseException -> {
                                    errorCode = NetCode.JsonParseException.code
                                    errorMsg = NetCode.JsonParseException.msg
                                }
                                is JSONException -> {
                                    errorCode = NetCode.JSONException.code
                                    errorMsg = NetCode.JSONException.msg
                                }
                                else -> {
                                    errorCode = NetCode.Default.code
                                    errorMsg = NetCode.Default.msg
                                }
                            }
                        }
                        MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                        callback?.onFailed(errorCode, errorMsg)
                    }
                } catch (e: Exception) {
                    // Any other Exception lands here; Errors such as OutOfMemoryError are not
                    // Exceptions and are not caught.
                    MStatNew.hitHttpParseError(url, "Exception:${e}")

                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    // An HttpException caught here reports its HTTP status as the code, the same
                    // as in onError.
                    if (e is HttpException) {
                        MLog.e("HttpException: ${e.code()}")
                        val errorCode = e.code()
                        val errorMsg = e.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                        callback?.onFailed(errorCode, errorMsg)
                    } else {
                        var errorCode: Int
                        var errorMsg: String
                        // A null cause yields Default even when e itself is a listed type, e.g. a
                        // bare NullPointerException maps to Default rather than
                        // NetCode.NullPointerException.
                        e.cause.run {
                            when (this) {
                                is NullPointerException -> {
                                    errorCode = NetCode.NullPointerException.code
                                    errorMsg = NetCode.NullPointerException.msg
                                }
                                is ConnectException -> {
                                    errorCode = NetCode.ConnectException.code
                                    errorMsg = NetCode.ConnectException.msg
                                }
                                is UnknownHostException -> {
                                    errorCode = NetCode.UnknownHostException.code
                                    errorMsg = NetCode.UnknownHostException.msg
                                }
                                is InterruptedException -> {
                                    errorCode = NetCode.InterruptedException.code
                                    errorMsg = NetCode.InterruptedException.msg
                                }
                                is SocketTimeoutException -> {
                                    errorCode = NetCode.SocketTimeoutException.code
                                    errorMsg = NetCode.SocketTimeoutException.msg
                                }
                                is JsonSyntaxException -> {
                                    errorCode = NetCode.JsonSyntaxException.code
                                    errorMsg = NetCode.JsonSyntaxException.msg
                                }
                                is JsonParseException -> {
                                    errorCode = NetCode.JsonParseException.code
                                    errorMsg = NetCode.JsonParseException.msg
                                }
                                is JSONException -> {
                                    errorCode = NetCode.JSONException.code
                                    errorMsg = NetCode.JSONException.msg
                                }
                                else -> {
                                    errorCode = NetCode.Default.code
                                    errorMsg = NetCode.Default.msg
                                }
                            }
                        }
                        MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                        callback?.onFailed(errorCode, errorMsg)
                    }
                }
            }
        }
    }
}
