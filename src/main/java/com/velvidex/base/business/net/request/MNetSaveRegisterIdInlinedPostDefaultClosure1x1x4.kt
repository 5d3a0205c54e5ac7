/*
 * Coroutine block that passes the raw response string, unparsed, to the callback; a null callback
 * makes it a no-op.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

class MNetSaveRegisterIdInlinedPostDefaultClosure1x1x4(
    private val callback: INetCallback<Any>?,
    private val dataResult: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback?.onSuccess(dataResult)
    }
}
