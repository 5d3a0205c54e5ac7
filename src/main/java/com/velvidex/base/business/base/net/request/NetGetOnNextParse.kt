/*
 * Parses the successful GET data text into a JSONObject and passes it to the callback, doing
 * nothing when the callback is null.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

import org.json.JSONObject

/**
 * @description: GET请求返回数据处理
 */
internal fun <T : Any> netGetOnNextParse(callBack: INetCallback<T>?, dataResult: String) {
    when {
        callBack != null -> {
            val obj = JSONObject(dataResult)
            callBack.onSuccess(obj as T)
        }
    }
}
