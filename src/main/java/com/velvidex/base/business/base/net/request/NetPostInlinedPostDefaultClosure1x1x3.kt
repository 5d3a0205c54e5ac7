package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

// Result type Boolean: a successful response means true
@Suppress("UNCHECKED_CAST")
class NetPostInlinedPostDefaultClosure1x1x3<T>(
    private val callback: INetCallback<T>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        callback?.onSuccess(true as T)
    }
}
