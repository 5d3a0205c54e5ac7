package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Parses the response as a [JSONObject] and delivers it on the main thread.
 */
class MNetSaveRegisterIdInlinedPostDefaultClosure1x1x1(
    private val callback: INetCallback<Any>?,
    private val dataResult: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * JSONObject throws JSONException if the body is not a JSON object. The throw happens on Main,
     * before onSuccess is called.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            callback?.onSuccess(JSONObject(dataResult))
        }
    }
}
