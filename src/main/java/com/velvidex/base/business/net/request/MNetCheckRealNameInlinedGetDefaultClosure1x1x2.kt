/*
 * Coroutine block that casts dataResult to RealNameShowCheck and passes it straight to the
 * callback. There is no dispatcher switch, so the callback runs in whatever context the coroutine
 * uses. Nothing is called when callback is null.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

class MNetCheckRealNameInlinedGetDefaultClosure1x1x2(
    private val callback: INetCallback<RealNameShowCheck>?,
    private val dataResult: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback?.onSuccess(dataResult as RealNameShowCheck)
    }
}
