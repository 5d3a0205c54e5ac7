/*
 * A suspend block that parses a stored response string and passes the resulting JSONObject to the
 * callback's onSuccess.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Delivers the response as a JSONObject on the main thread
class NetPostInlinedPostDefaultClosure2x1x1(
    private val callBack: INetCallback<Any>?,
    private val dataResult: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        withContext(Dispatchers.Main){
            // Parsing happens inside the Main context, so a string that is not a JSON object
            // throws JSONException there, uncaught by this block.
            callBack?.onSuccess(JSONObject(dataResult))
        }
    }
}
