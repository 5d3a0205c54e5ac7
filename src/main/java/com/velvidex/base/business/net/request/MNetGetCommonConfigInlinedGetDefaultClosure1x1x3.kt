/*
 * Coroutine block that reports success to the optional callback with the constant true cast to
 * G1Config, on whichever dispatcher runs it.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G1Config
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

class MNetGetCommonConfigInlinedGetDefaultClosure1x1x3(private val callback: INetCallback<G1Config>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback?.onSuccess(true as G1Config)
    }
}
