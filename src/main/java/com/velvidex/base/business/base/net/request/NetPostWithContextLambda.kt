/*
 * Parses the held string into a JSONObject and reports it as success on the main dispatcher;
 * invoke suspends, so it must run in a coroutine.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class NetPostWithContextLambda<T>(
        val callback: INetCallback<T>?,
        val dataResult: String
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            // A null callback skips the parsing; text that is not a JSON object makes JSONObject
            // throw JSONException out of invoke.
            callback?.onSuccess(
                    JSONObject(
                            dataResult
                    ) as T
            )
        }
    }
}
