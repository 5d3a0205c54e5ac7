/*
 * Coroutine block that reports success with the fixed value true, ignoring any response text; a
 * null callback does nothing.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

class MNetSaveRegisterIdInlinedPostDefaultClosure1x1x3(
    private val callback: INetCallback<Any>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback?.onSuccess(true)
    }
}
