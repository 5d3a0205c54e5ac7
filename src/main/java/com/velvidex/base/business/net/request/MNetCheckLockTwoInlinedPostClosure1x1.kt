/*
 * Parses a raw JSON response for a request whose payload type is LockTwo and reports the outcome
 * to the callback on the main dispatcher. As a suspend function taking a CoroutineScope, it reads
 * the status code, message and payload from the top-level object, then picks a success path by
 * payload type or a failure path. Each failure path writes a log, a stat event and calls onFailed.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.LockTwo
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

class MNetCheckLockTwoInlinedPostClosure1x1(
    val response: String,
    val url: String,
    val callback: INetCallback<LockTwo>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：${response}")
        // 1. 解析公共数据
        val json = JSONObject(response)
        // "status" wins over "code" when both exist; with neither, the code is 0 and
        // NetCode.isNetOk decides.
        val code = when {
            json.has("status") -> json.optInt("status")
            json.has("code") -> json.optInt("code")
            else -> 0
        }

        val msg = if(json.has("message")) json.optString("message") else ""
        // Takes "data", then "result"; an object payload comes back as its JSON text, and with
        // neither key the whole response becomes the payload.
        val dataJson = when {
            json.has("data") -> json.optString("data")
            json.has("result") -> json.optString("result")
            else -> response
        }

        if (NetCode.isNetOk(code)) {
            // 2. 数据解析：按目标类型分派，其余类型走 Gson
            val dataClass: KClass<*> = LockTwo::class
            // KClass equality selects one branch: the one equal to LockTwo::class, otherwise the
            // Gson branch.
            when (dataClass) {
                JSONObject::class -> withContext(Dispatchers.Main, MNetCheckLockTwoInlinedPostClosure1x1x1(callback, dataJson))
                String::class -> withContext(Dispatchers.Main, MNetCheckLockTwoInlinedPostClosure1x1x2(callback, dataJson))
                Boolean::class -> withContext(Dispatchers.Main){
                    callback?.onSuccess(true as LockTwo)
                }
                Any::class -> withContext(Dispatchers.Main){
                    callback?.onSuccess(dataJson as LockTwo)
                }
                else -> try{
                    // A blank payload such as "" or "  " is reported as NullDataException instead
                    // of being parsed.
                    if(dataJson.isNotBlank()){
                        val data = Gson().fromJson(dataJson, LockTwo::class.java)
                        withContext(Dispatchers.Main){
                            callback?.onSuccess(data)
                        }
                    }else{
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url,"请求结果空数据")
                        withContext(Dispatchers.Main){
                            callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                        }
                    }
                }catch (e:Exception){
                    // Catches Gson errors and also any exception thrown by onSuccess, reporting
                    // both as JsonSyntaxException.
                    MToast.showDebug("Exception:${e}")
                    MLog.e("接口异常--Exception:${e}")
                    MStatNew.hitHttpParseError(url,"T Exception:${e}")
                    withContext(Dispatchers.Main){
                        callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                    }
                }
            }

        } else {
            withContext(Dispatchers.Main){
                MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                // msg is "" when the response has no "message".
                callback?.onFailed(code, msg)
            }
        }
    }
}
