/*
 * Receives a request's raw response text as an RxJava Observer and turns every failure into
 * exactly one callBack?.onFailed call with a code and message. onError handles upstream failures;
 * onNext rejects blank text itself and otherwise launches
 * MNetReportLookVideoG5InlinedGetClosure1x1 on Dispatchers.IO with the text, url and callback, so
 * this class never calls onSuccess. Each failure path logs with MLog.e, records
 * MStatNew.hitHttpParseError entries tagged with url, then calls onFailed. An HttpException keeps
 * its HTTP status; any other exception is classified by its cause through a NetCode lookup that
 * each handler repeats.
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
 * Observer for the look-video report request: non-blank responses are parsed on an IO coroutine,
 * errors are mapped to [NetCode] values and reported to [callBack].
 */
class MNetReportLookVideoG5InlinedGetClosure(
        private val callBack: INetCallback<com.velvidex.base.business.net.bean.AdReward>?,
        private val url: String
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * RxJava calls this when the upstream fails, and no onNext follows it, so this is the only
     * report for that request.
     */
    override fun onError(e: Throwable) {
        ResponseParser.run {
            MLog.e("onErrorParse: $e")
            // The raw exception text is recorded before classification, so the stat keeps it even
            // when the mapped message is generic; an onError call yields two stat entries in all.
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // errorCode is always overwritten below; errorMsg keeps this default only when an
            // HttpException has a null message.
            var errorCode = 0
            var errorMsg = "服务端异常"
            // The rxjava2 adapter's HttpException signals a non-2xx HTTP response; its status,
            // e.g. 404, becomes errorCode directly instead of a NetCode value.
            if (e is HttpException) {
                MLog.e("HttpException: ${e.code()}")
                errorCode = e.code()
                e.message?.let {
                    errorMsg = it
                }
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Classification looks at e.cause, not e: an IOException whose cause is a
                // SocketTimeoutException maps to NetCode.SocketTimeoutException, while a bare
                // SocketTimeoutException has a null cause and falls to NetCode.Default.
                when (e.cause) {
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
                // Both branches finish the same way: log, a second stat entry with the final code,
                // then the callback; with a null callBack only the log and stats remain.
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Nothing is done on completion; results and failures leave this class only from onNext and
     * onError.
     */
    override fun onComplete() {

    }

    /**
     * Each emitted response string is checked here; only blank text is rejected synchronously, and
     * anything else is handed to a coroutine.
     */
    override fun onNext(t: String) {
        ResponseParser.run {
            // Shared by every branch below; each failure branch overwrites errorCode, and errorMsg
            // keeps the default only when a caught HttpException has no message.
            var errorCode = 0
            var errorMsg = "服务端异常"
            // t is a non-null String, so this only catches empty or whitespace-only text, e.g. ""
            // or "  ", which maps to NetCode.NullDataException without any parsing attempt.
            if (t.isNullOrBlank()) {
                errorCode = NetCode.NullDataException.code
                errorMsg = NetCode.NullDataException.msg
                // Blank text records one stat entry rather than two, since there is no exception
                // text to log.
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                try {
                    // launch returns its Job at once, so onNext does not wait for the block; the
                    // block gets the raw text, url and callback and runs on a Dispatchers.IO
                    // thread.
                    CoroutineScope(Dispatchers.IO).launch(block = MNetReportLookVideoG5InlinedGetClosure1x1(t, url, callBack))
                } catch (e: JsonParseException) {
                    MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                    val throwable: Throwable = e
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    if (throwable is HttpException) {
                        MLog.e("HttpException: ${throwable.code()}")
                        errorCode = throwable.code()
                        e.message?.let {
                            errorMsg = it
                        }
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    } else {
                        // The code again comes from the cause, so the caught type alone does not
                        // pick it: a JsonParseException with no cause reports NetCode.Default, not
                        // NetCode.JsonParseException.
                        when (e.cause) {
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
                        // One onFailed call per caught exception, made after the final stat entry.
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                } catch (e: JSONException) {
                    MStatNew.hitHttpParseError(url, "JSONException:$e")
                    val throwable: Throwable = e
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    if (throwable is HttpException) {
                        MLog.e("HttpException: ${throwable.code()}")
                        errorCode = throwable.code()
                        e.message?.let {
                            errorMsg = it
                        }
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    } else {
                        // A JSONException with no cause maps to NetCode.Default here rather than
                        // NetCode.JSONException.
                        when (e.cause) {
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
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                } catch (e: Exception) {
                    MStatNew.hitHttpParseError(url, "Exception:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    // Here e is typed as Exception, so an HttpException matches directly and
                    // reports its HTTP status as in onError.
                    if (e is HttpException) {
                        MLog.e("HttpException: ${e.code()}")
                        errorCode = e.code()
                        e.message?.let {
                            errorMsg = it
                        }
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    } else {
                        // Other exceptions map by cause as well; a RuntimeException wrapping a
                        // ConnectException yields NetCode.ConnectException.
                        when (e.cause) {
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
                        // Final stat and callback for the catch-all path, matching the other two
                        // catches.
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                }
            }
        }
    }
}
