package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// 原始字符串直接作为结果类型返回
internal fun checkLockOneParse(callback: INetCallback<JSONObject>?, dataResult: String?) {
    callback?.onSuccess(dataResult as JSONObject)
}

internal suspend fun checkLockOneOnMain(callback: INetCallback<JSONObject>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult))
    }
}

// 布尔结果直接作为结果类型返回
internal fun checkLockOneTrue(callback: INetCallback<JSONObject>?) {
    callback?.onSuccess(true as JSONObject)
}
