/*
 * Delivers the string, parsed as a JSONObject, to the callback on the main dispatcher.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun NotifyParsedJson(callback: INetCallback<Any>?, dataResult: String){
    withContext(Dispatchers.Main){
        // With a null callback nothing is parsed; otherwise malformed text throws JSONException on
        // Main.
        callback?.onSuccess(JSONObject(dataResult))
    }
}
