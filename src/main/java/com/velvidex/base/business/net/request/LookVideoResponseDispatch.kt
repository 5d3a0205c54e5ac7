/*
 * Parses a response body into a status, a message and a payload, then hands a typed result or a
 * failure to an optional callback on the main dispatcher. The status is read from "status", else
 * "code", and the payload from "data", else "result", else the whole body, so either response
 * shape is accepted. When the status is OK, the target class decides how the payload becomes T.
 * Otherwise the status and message go straight to onFailed. Empty payloads and parse errors are
 * logged, reported to stats and mapped to NetCode failure codes.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun <T> dispatchLookVideoResponse(
    responseString: String,
    url: String,
    clazz: Class<T>,
    iNetCallback: INetCallback<T>?,
) {
    MLog.d("ResponseParserData：$responseString")
    // A body that is not a JSON object throws here. This is not caught in this function, so no
    // callback runs.
    val jsonObject = JSONObject(responseString)
    val status = when {
        jsonObject.has("status") -> {
            jsonObject.optInt("status")
        }
        jsonObject.has("code") -> {
            jsonObject.optInt("code")
        }
        else -> {
            // With neither key present the status is 0, and NetCode.isNetOk alone decides whether
            // that counts as success.
            0
        }
    }
    val message = if (jsonObject.has("message")) {
        jsonObject.optString("message")
    } else {
        ""
    }
    val data = when {
        jsonObject.has("data") -> {
            jsonObject.optString("data")
        }
        jsonObject.has("result") -> {
            jsonObject.optString("result")
        }
        else -> {
            // With no wrapper key the whole body is the payload, so a bare object like {"id":1} is
            // parsed directly as T.
            responseString
        }
    }
    if (NetCode.isNetOk(status)) {
        when {
            JSONObject::class.java == clazz -> {
                withContext(Dispatchers.Main) {
                    iNetCallback?.onSuccess(JSONObject(data) as T)
                }
            }
            String::class.java == clazz -> {
                withContext(Dispatchers.Main) {
                    iNetCallback?.onSuccess(data as T)
                }
            }
            Boolean::class.java == clazz -> {
                withContext(Dispatchers.Main) {
                    // A Boolean target reports true without reading the payload.
                    iNetCallback?.onSuccess(true as T)
                }
            }
            Any::class.java == clazz -> {
                withContext(Dispatchers.Main) {
                    iNetCallback?.onSuccess(data as T)
                }
            }
            else -> {
                try {
                    // A blank payload is reported as a null-data failure instead of being passed
                    // to Gson.
                    if (data.isNotBlank()) {
                        val t = Gson().fromJson(data, clazz)
                        withContext(Dispatchers.Main) {
                            iNetCallback?.onSuccess(t)
                        }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                        withContext(Dispatchers.Main) {
                            iNetCallback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                        }
                    }
                } catch (e: Exception) {
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                    withContext(Dispatchers.Main) {
                        iNetCallback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                    }
                }
            }
        }
    } else if (!NetCode.isNetOk(status)) {
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$status errorMsg=$message url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$message")
            iNetCallback?.onFailed(status, message)
        }
    }
}
