/*
 * Hands a lock-check result to a nullable JSONObject callback, either parsed from text (here or on
 * the main dispatcher) or as an empty object.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// 原始字符串解析为结果类型返回
internal fun checkLockOneParse(callback: INetCallback<JSONObject>?, dataResult: String?) {
    // With a null callback the text is never parsed. Otherwise malformed text throws JSONException
    // before onSuccess is reached.
    callback?.onSuccess(JSONObject(dataResult))
}

internal suspend fun checkLockOneOnMain(callback: INetCallback<JSONObject>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult))
    }
}

// 以空结果对象表示成功返回
internal fun checkLockOneTrue(callback: INetCallback<JSONObject>?) {
    callback?.onSuccess(JSONObject())
}
