package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

// Result type String (or Any): delivers the data as it came
@Suppress("UNCHECKED_CAST")
class NetPostInlinedPostDefaultClosure1x1x2<T>(
    private val callback: INetCallback<T>?,
    private val dataResult: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        callback?.onSuccess(dataResult as T)
    }
}
