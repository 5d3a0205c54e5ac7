/*
 * Coroutine block that, when run, switches to the Main dispatcher and passes the optional callback
 * a JSONObject built from dataResult, cast to G1Config; a null callback means nothing is parsed.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G1Config
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MNetGetCommonConfigInlinedGetDefaultClosure1x1x1(private val callback: INetCallback<G1Config>?, private val dataResult: String?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            callback?.onSuccess(JSONObject(dataResult) as G1Config)
        }
    }
}
