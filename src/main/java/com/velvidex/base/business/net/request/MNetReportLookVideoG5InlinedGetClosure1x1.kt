/*
 * A suspend function object that turns a raw JSON reply into a callback result. The status comes
 * from "status", else "code", else 0. The payload comes from "data", else "result", else the whole
 * reply text. An OK status picks a branch by AdReward's type, and most branches deliver onSuccess
 * on Dispatchers.Main. Any other status is logged, recorded as a parse error and passed to
 * onFailed on the main thread.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Parses the look-video report response and hands the result to the callback on the main thread.
class MNetReportLookVideoG5InlinedGetClosure1x1(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<AdReward>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MLog.d("ResponseParserData：$response")
        // JSONObject throws on text that is not a JSON object, and nothing here catches it.
        val jsonObject = JSONObject(response)
        //获取返回信息
        val errorCode = if(jsonObject.has("status")) jsonObject.optInt("status")
        else if(jsonObject.has("code")) jsonObject.optInt("code") else 0
        val errorMsg = if (jsonObject.has("message")) jsonObject.optString("message") else ""
        // optString on a nested object returns that object's JSON text, which Gson can parse
        // below.
        val data = if(jsonObject.has("data")) jsonObject.optString("data")
        else if(jsonObject.has("result")) jsonObject.optString("result") else response

        if(NetCode.isNetOk(errorCode)){
            if(AdReward::class == JSONObject::class) {
                withContext(Dispatchers.Main, MNetReportLookVideoG5InlinedGetClosure1x1x1(callback, data))
                return
            }
            if(AdReward::class == String::class) {
                withContext(Dispatchers.Main, MNetReportLookVideoG5InlinedGetClosure1x1x2(callback, data))
                return
            }
            if(AdReward::class == Boolean::class) {
                withContext(Dispatchers.Main, MNetReportLookVideoG5InlinedGetClosure1x1x3(callback))
                return
            }
            if(AdReward::class == Any::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(data as AdReward)
                }
                return
            }
            try {
                // A payload of only whitespace counts as empty, so the callback gets neither
                // onSuccess nor onFailed.
                if(data.isNotBlank()) {
                    // A payload whose shape does not match AdReward makes Gson throw; the catch
                    // below logs it, and the callback is not called.
                    val bean = Gson().fromJson(data, AdReward::class.java)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(bean)
                    }
                }  else {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                }
            } catch (e: Exception) {
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(url, "T Exception:$e")
            }
            return
        }
        if(!NetCode.isNetOk(errorCode)){
            // Logging and the stat call run on the main thread too, before onFailed.
            withContext(Dispatchers.Main){
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            }
            return
        }
        return
    }
}
