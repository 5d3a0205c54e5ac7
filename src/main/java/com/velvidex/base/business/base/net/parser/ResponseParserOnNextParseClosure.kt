/*
 * Parses a JSON response body and delivers the outcome to a nullable INetCallback on the main
 * dispatcher. The class is itself a suspending function of a CoroutineScope, so it runs inside a
 * coroutine and does its parsing there before switching context. The status code picks the path:
 * success passes the payload to a ResponseParserOnNextParseClosure1x* block, and failure logs,
 * records a parse-error stat for the url and calls onFailed.
 */
package com.velvidex.base.business.base.net.parser

import com.google.gson.Gson
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.reflect.KClass

class ResponseParserOnNextParseClosure(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<Any>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$response")

        // The JSONObject constructor throws on text that is not a JSON object, and invoke does not
        // catch it, so the exception reaches the coroutine running this closure.
        val jsonObject = JSONObject(response)
        // "status" wins over "code" when both are present. With neither, the code is 0, so a body
        // like {"data":1} takes whichever path NetCode.isNetOk gives for 0.
        val errorCode : Int =  when {
            jsonObject.has("status") -> jsonObject.optInt("status")
            jsonObject.has("code") -> jsonObject.optInt("code")
            else -> 0
        }
        val msg : String = if (jsonObject.has("message")) jsonObject.optString("message") else ""
        // optString turns a nested object or array into its JSON text. With neither key, the whole
        // response becomes the payload.
        val data : String = when {
            jsonObject.has("data") -> jsonObject.optString("data")
            jsonObject.has("result") -> jsonObject.optString("result")
            else -> response
        }
        if (NetCode.isNetOk(errorCode)) {
            // The result type is fixed to Any here, so the Any branch is the one taken.
            val resultType: KClass<*> = Any::class
            // Each branch switches to Dispatchers.Main so the callback runs on the main thread.
            when(resultType){
                JSONObject::class -> {
                    withContext(Dispatchers.Main, ResponseParserOnNextParseClosure1x1(callback, data))
                }

                String::class -> {
                    withContext(Dispatchers.Main, ResponseParserOnNextParseClosure1x2(callback, data))
                }

                Boolean::class -> {
                    withContext(Dispatchers.Main, ResponseParserOnNextParseClosure1x3(callback))
                }

                Any::class -> {
                    withContext(Dispatchers.Main, ResponseParserOnNextParseClosure1x4(callback, data))
                }

                else -> {
                    try {
                        if (data.isNotBlank()) {
                            val any = Gson().fromJson(data, Any::class.java)
                            withContext(Dispatchers.Main) { callback?.onSuccess(any) }
                        } else {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(url, "请求结果空数据")
                        }
                    } catch (e: Exception) {
                        MToast.showDebug("Exception:${e}")
                        MLog.e("接口异常--Exception:${e}")
                        MStatNew.hitHttpParseError(url, "T Exception:${e}")
                    }
                }
            }
        }else if (!NetCode.isNetOk(errorCode)) {
            // msg is empty here when the body has no "message" key.
            withContext(Dispatchers.Main) {
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$msg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$msg")
                callback?.onFailed(errorCode, msg)
            }
        }
    }
}
