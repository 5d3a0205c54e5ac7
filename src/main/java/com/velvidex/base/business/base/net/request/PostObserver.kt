/*
 * Receives String responses from an RxJava stream and turns each into either a background parse
 * job or a failure report for an optional callback. A blank response fails at once with the
 * null-data code. Any other response is handed, with the url and callback, to PostParseBlock
 * launched on the IO dispatcher. Stream errors arrive in onError, which maps the throwable to a
 * NetCode-style code and message. Every failure path logs through MLog, reports to MStatNew
 * against the url, then calls onFailed; the url is used only for this reporting.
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
import retrofit2.adapter.rxjava2.HttpException

/**
 * Only silences an IDE inspection; it changes nothing at runtime.
 */
@Suppress("BlockingMethodInNonBlockingContext")
class PostObserver constructor(private val callBack: INetCallback<Any>?, private val url: String) : Observer<String> {

    /**
     * The Disposable is not stored, so this observer has no handle to cancel its own subscription.
     */
    override fun onSubscribe(d: Disposable) {}

    /**
     * Completion delivers nothing; the callback hears only from the onNext and onError paths.
     */
    override fun onComplete() {}

    /**
     * Runs for each emitted response; this method itself never calls onSuccess, it either fails
     * fast or hands the response to the launched block.
     */
    override fun onNext(response: String) {
        // isBlank is true for empty text and for whitespace only, so a response of spaces and
        // newlines also takes this branch and no coroutine is started.
        if (response.isBlank()) {
            // Code and message come from the NullDataException entry, not from the response.
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            // Logging and the stat report happen before the callback, so they are sent even when
            // callBack is null.
            MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
            MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
            // Runs synchronously on whatever thread delivered onNext; the safe call skips it when
            // no callback was given.
            callBack?.onFailed(errorCode,errorMsg)
        } else {
            try {
                // A fresh scope is built for each response and is not kept, so nothing in this
                // class can cancel the work; launch returns at once and the block runs later on an
                // IO thread.
                CoroutineScope(Dispatchers.IO).launch(
                    block = PostParseBlock(response,url,callBack)
                )
            } catch (e: JSONException) {
                // Two stat reports are sent here, first labelled with the exception type, then
                // with the generic onErrorParse label used by onError.
                MStatNew.hitHttpParseError(url,"JSONException:${e}")
                MLog.e("onErrorParse: ${e}")
                MStatNew.hitHttpParseError(url,"onErrorParse: ${e}")
                // The fixed fallback text and the Default code stand unless a branch below
                // replaces them.
                var errorMsg = "服务端异常"
                var errorCode = NetCode.Default.code
                // The HttpException branch reports and fails on its own, so the cause mapping
                // below is skipped for it.
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    errorCode = e.code()
                    errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                    MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
                    callBack?.onFailed(errorCode,errorMsg)
                } else {
                    // Classification looks at e.cause, not at e itself, so an exception whose
                    // cause is null falls to the else branch and gets the Default code and
                    // message.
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
                    // One onFailed call is made per caught exception, after the log line and the
                    // stat report that carry the same code and message.
                    MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                    MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
                    callBack?.onFailed(errorCode,errorMsg)
                }
            } catch (e: JsonParseException) {
                // Same reporting and mapping as the JSONException handler, with the first stat
                // label naming this exception type.
                MStatNew.hitHttpParseError(url,"JsonParseException:${e}")
                MLog.e("onErrorParse: ${e}")
                MStatNew.hitHttpParseError(url,"onErrorParse: ${e}")
                var errorMsg = "服务端异常"
                var errorCode = NetCode.Default.code
                // As above, an HTTP error keeps its status code instead of a NetCode value.
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    errorCode = e.code()
                    errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                    MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
                    callBack?.onFailed(errorCode,errorMsg)
                } else {
                    // JsonSyntaxException is tested before JsonParseException because in Gson it
                    // extends JsonParseException; with the order reversed, syntax errors would be
                    // given the broader parse code.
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
                    // The failure is reported with whichever pair the when left in errorCode and
                    // errorMsg.
                    MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                    MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
                    callBack?.onFailed(errorCode,errorMsg)
                }
            } catch (e: Exception) {
                // Catches any other Exception thrown inside the try, which covers only building
                // the scope and starting the launch; Throwables that are not Exceptions pass
                // through uncaught.
                MStatNew.hitHttpParseError(url,"Exception:${e}")
                MLog.e("onErrorParse: ${e}")
                MStatNew.hitHttpParseError(url,"onErrorParse: ${e}")
                var errorMsg = "服务端异常"
                var errorCode = NetCode.Default.code
                // An HttpException keeps its HTTP status as the code, e.g. status 500 gives
                // errorCode 500.
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    errorCode = e.code()
                    errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                    MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
                    callBack?.onFailed(errorCode,errorMsg)
                } else {
                    // Cause mapping example: an exception wrapping an UnknownHostException yields
                    // the code and message of NetCode.UnknownHostException.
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
                    // Same final sequence as the other handlers: log, stat report, then the
                    // callback if present.
                    MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                    MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
                    callBack?.onFailed(errorCode,errorMsg)
                }
            }
        }
    }

    /**
     * Handles errors signalled by the stream; unlike the catch blocks in onNext, it sends only the
     * onErrorParse stat label before mapping.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: ${e}")
        MStatNew.hitHttpParseError(url,"onErrorParse: ${e}")
        var errorMsg = "服务端异常"
        var errorCode = NetCode.Default.code
        // For an HTTP error, code() gives the response status and the exception message becomes
        // the text, falling back to the fixed text when the message is null.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            errorCode = e.code()
            errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
            MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
            callBack?.onFailed(errorCode,errorMsg)
        } else {
            // Any other throwable is classified by its cause: a wrapper whose cause is a
            // SocketTimeoutException gets the code and message of NetCode.SocketTimeoutException,
            // while a bare SocketTimeoutException with no cause ends in the else branch.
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
                    // Reached for causes not listed above and whenever the cause is null.
                    errorCode = NetCode.Default.code
                    errorMsg = NetCode.Default.msg
                }
            }
            MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
            MStatNew.hitHttpParseError(url,"onError errorCode=${errorCode} errorMsg=${errorMsg}")
            // Each stream error ends in at most one onFailed call, made after the log and the stat
            // report; with a null callBack only the log and the report remain.
            callBack?.onFailed(errorCode,errorMsg)
        }
    }

}
