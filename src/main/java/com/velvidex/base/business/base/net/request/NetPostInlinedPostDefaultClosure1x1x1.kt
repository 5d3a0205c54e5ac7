package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// Result type JSONObject: delivers the data parsed as a JSONObject
@Suppress("UNCHECKED_CAST")
class NetPostInlinedPostDefaultClosure1x1x1<T>(
    private val callback: INetCallback<T>?,
    private val dataResult: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        callback?.onSuccess(JSONObject(dataResult) as T)
    }
}
