/*
 * A suspend block that reports success with the constant true instead of any response data.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

class NetPostInlinedPostDefaultClosure2x1x3(
    private val callBack: INetCallback<Any>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A null callback makes this a no-op; the scope argument is not used.
        callBack?.onSuccess(true)
    }
}
