/*
 * Turns the raw text of a GET response into a success or failure call on an INetCallback. onNext
 * parses a JSON envelope, reads a status code, a message and a data payload, then converts the
 * payload according to the KClass passed at construction. The status check and conversion run in a
 * coroutine on the IO dispatcher, and only the callback invocation is switched to Main. The
 * blank-body failure, the catch blocks around the envelope parse, and onError call the callback
 * directly on the thread that called them. Stream errors reaching onError are reduced to an HTTP
 * status or a NetCode chosen from the exception's cause.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import retrofit2.adapter.rxjava2.HttpException

/**
 * 描述  get请求网络解析
 */
class NetGetObserver<T : Any>(
    private val callBack: INetCallback<T>? = null,
    private val url: String,
    // Target type of the parsed response data
    private val type: KClass<T>
) : Observer<String> {

    /**
     * With no explicit type, T is treated as Any, so onNext takes the Any branch and passes the
     * data text unconverted; a null url is stored as an empty string.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(callBack: INetCallback<T>?, url: String?) : this(callBack, url ?: "", Any::class as KClass<T>)

    /**
     * The Disposable is not kept, so this observer has no handle to cancel the upstream request.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * The blank check and the JSONObject construction run synchronously; everything after that
     * runs later in the launched coroutine, so the catch blocks below cover only the parse and the
     * launch call itself.
     */
    override fun onNext(value: String) {
        val errorMsg = "服务端异常"
        val callback = this@NetGetObserver.callBack
        val url = this@NetGetObserver.url
        // Whitespace-only bodies count as blank too, and fail at once with NullDataException
        // without any JSON parsing.
        if (value.isBlank()) {
            val errorCode: Int = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
            return
        }
        try {
            // Throws JSONException when the body is not a JSON object; for example, a top-level
            // array "[1,2]" lands in the first catch block.
            val jsonObject = JSONObject(value)
            // A fresh scope is created for each response and is not tied to any lifecycle, so the
            // callback can still fire after its owner is gone.
            CoroutineScope(Dispatchers.IO).launch {
                MLog.d("ResponseParserData：$value")
                // "status" wins over "code", and a missing pair yields 0; for example,
                // {"code":200} gives 200, while {"status":1,"code":200} gives 1. Whether 0 or
                // either value counts as success is decided solely by NetCode.isNetOk.
                val status = if (jsonObject.has("status")) jsonObject.optInt("status") else if (jsonObject.has("code")) jsonObject.optInt("code") else 0
                val message = if (jsonObject.has("message")) jsonObject.optString("message") else ""
                // "data" wins over "result", and an object value comes back as its JSON text, e.g.
                // {"status":0,"data":{"id":1}} gives {"id":1}; with neither key the whole body is
                // used, which is never blank at this point.
                val dataResult = if (jsonObject.has("data")) jsonObject.optString("data") else if (jsonObject.has("result")) jsonObject.optString("result") else value
                // The two branches are complementary, so exactly one runs and every path ends the
                // coroutine.
                when {
                    NetCode.isNetOk(status) -> {
                        // The comparison is on exact KClass equality, so a subclass of a listed
                        // type falls to the Gson branch.
                        when (type) {
                            JSONObject::class -> {
                                // netGetOnNextParse parses the data text again; if it is not an
                                // object, the JSONException is thrown inside this coroutine, where
                                // the outer catch blocks cannot reach it.
                                withContext(Dispatchers.Main) { netGetOnNextParse(callback, dataResult) }
                                return@launch
                            }
                            String::class -> {
                                withContext(Dispatchers.Main) { callback?.onSuccess(dataResult as T) }
                                return@launch
                            }
                            Boolean::class -> {
                                // The data content is ignored; a successful status alone produces
                                // true.
                                withContext(Dispatchers.Main) { callback?.onSuccess(true as T) }
                                return@launch
                            }
                            Any::class -> {
                                withContext(Dispatchers.Main) { callback?.onSuccess(dataResult as T) }
                                return@launch
                            }
                            else -> {
                                //T为非JSONObject，String，Boolean类型，即封装实体对象，用Gson反序列化Json
                                try {
                                    // Reached for any other type; Gson builds an instance of type
                                    // from the data text.
                                    if (dataResult.isNotBlank()) {
                                        val any = Gson().fromJson(dataResult, type.java)
                                        // onSuccess runs inside the try, so an exception thrown by
                                        // the callback itself is also reported as a
                                        // JsonSyntaxException failure.
                                        withContext(Dispatchers.Main) { callback?.onSuccess(any) }
                                        return@launch
                                    } else {
                                        // Logging, the debug toast and statistics happen on the IO
                                        // thread; only the callback is switched to Main.
                                        MToast.showDebug("空数据")
                                        MLog.e("接口异常--空数据")
                                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                                        withContext(Dispatchers.Main) { callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg) }
                                    }
                                } catch (e: Exception) {
                                    // Every exception here gets the JsonSyntaxException code,
                                    // whatever its real type.
                                    MToast.showDebug("Exception:$e")
                                    MLog.e("接口异常--Exception:$e")
                                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                                    withContext(Dispatchers.Main) { callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg) }
                                }
                            }
                        }

                        // Reached only after the Gson branch has reported a failure.
                        return@launch
                    }
                    // The server's own status and message go to onFailed unchanged; message is
                    // empty when the key is absent.
                    NetCode.isNetOk(status).not() -> {
                        withContext(Dispatchers.Main) {
                            MLog.e("网络请求失败 errorCode=$status errorMsg=$message url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$message")
                            callback?.onFailed(status, message)
                        }
                        return@launch
                    }
                }
            }
        } catch (jsonException: JSONException) {
            // Only the JSONObject constructor can throw here, so the failure means the body is not
            // a JSON object.
            MStatNew.hitHttpParseError(url, "JSONException:$jsonException")
            val throwable: Throwable = jsonException
            MLog.e("onErrorParse: $throwable")
            MStatNew.hitHttpParseError(url, "onErrorParse: $throwable")
            if (throwable is HttpException) {
                MLog.e("HttpException: ${throwable.code()}")
                val errorCode = throwable.code()
                val errorMsg = throwable.message ?: errorMsg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            } else {
                // The cause is classified rather than the wrapper; a JSONException built without a
                // cause maps to NetCode.JSONException.
                val cause = throwable.cause ?: throwable
                val code: NetCode
                // Gson's JsonSyntaxException is a subclass of JsonParseException, so its branch
                // must come first or it would get the broader code.
                when (cause) {
                    is NullPointerException -> {
                        code = NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        code = NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        code = NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        code = NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        code = NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        code = NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        code = NetCode.JsonParseException
                    }
                    is JSONException -> {
                        code = NetCode.JSONException
                    }
                    else -> {
                        code = NetCode.Default
                    }
                }
                val errorCode = code.code
                val errorMsg = code.msg

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            }
        } catch (jsonParseException: JsonParseException) {
            // Uses the same HTTP-or-cause classification as the JSONException block.
            MStatNew.hitHttpParseError(url, "JsonParseException:$jsonParseException")
            val throwable: Throwable = jsonParseException
            MLog.e("onErrorParse: $throwable")
            MStatNew.hitHttpParseError(url, "onErrorParse: $throwable")
            if (throwable is HttpException) {
                MLog.e("HttpException: ${throwable.code()}")
                val errorCode = throwable.code()
                val errorMsg = throwable.message ?: errorMsg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            } else {
                val cause = throwable.cause ?: throwable
                val code: NetCode
                when (cause) {
                    is NullPointerException -> {
                        code = NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        code = NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        code = NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        code = NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        code = NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        code = NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        code = NetCode.JsonParseException
                    }
                    is JSONException -> {
                        code = NetCode.JSONException
                    }
                    else -> {
                        code = NetCode.Default                    }
                }
                val errorCode = code.code
                val errorMsg = code.msg

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            }
        } catch (exception: Exception) {
            // Catches anything else thrown by the parse or by starting the coroutine, with the
            // same classification.
            MStatNew.hitHttpParseError(url, "Exception:$exception")
            val throwable: Throwable = exception
            MLog.e("onErrorParse: $throwable")
            MStatNew.hitHttpParseError(url, "onErrorParse: $throwable")
            if (throwable is HttpException) {
                MLog.e("HttpException: ${throwable.code()}")
                val errorCode = throwable.code()
                val errorMsg = throwable.message ?: errorMsg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            } else {
                val cause = throwable.cause ?: throwable
                val code: NetCode
                when (cause) {
                    is NullPointerException -> {
                        code = NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        code = NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        code = NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        code = NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        code = NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        code = NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        code = NetCode.JsonParseException
                    }
                    is JSONException -> {
                        code = NetCode.JSONException
                    }
                    else -> {
                        code = NetCode.Default
                    }
                }
                val errorCode = code.code
                val errorMsg = code.msg

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Receives failures from the upstream stream itself, such as transport errors and non-2xx HTTP
     * replies.
     */
    override fun onError(e: Throwable) {
        val errorMsg = "服务端异常"
        val callback = this@NetGetObserver.callBack
        val url = this@NetGetObserver.url
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // Retrofit's HttpException carries the HTTP status, so a 404 reply yields onFailed(404,
        // message).
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            val errorCode = e.code()
            // Falls back to the local errorMsg only when the exception has no message.
            val errorMsg = e.message ?: errorMsg

            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        } else {
            // A wrapper is classified by its cause, so a RuntimeException wrapping
            // UnknownHostException gets NetCode.UnknownHostException.
            val cause = e.cause ?: e
            val code: NetCode
            when (cause) {
                is NullPointerException -> {
                    code = NetCode.NullPointerException
                }
                is ConnectException -> {
                    code = NetCode.ConnectException
                }
                is UnknownHostException -> {
                    code = NetCode.UnknownHostException
                }
                is InterruptedException -> {
                    code = NetCode.InterruptedException
                }
                is SocketTimeoutException -> {
                    code = NetCode.SocketTimeoutException
                }
                is JsonSyntaxException -> {
                    code = NetCode.JsonSyntaxException
                }
                is JsonParseException -> {
                    code = NetCode.JsonParseException
                }
                is JSONException -> {
                    code = NetCode.JSONException
                }
                else -> {
                    code = NetCode.Default
                }
            }
            val errorCode = code.code
            val errorMsg = code.msg

            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * Completion carries no data; the callback hears only from onNext and onError.
     */
    override fun onComplete() {

    }
}
