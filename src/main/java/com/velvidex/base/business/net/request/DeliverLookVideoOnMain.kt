/*
 * Builds a JSONObject from the response text inside the Main dispatcher and passes it to onSuccess
 * when a callback is given.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun deliverLookVideoOnMain(callBack: INetCallback<in JSONObject>?, data: String) {
    withContext(Dispatchers.Main) {
        callBack?.onSuccess(JSONObject(data))
    }
}
