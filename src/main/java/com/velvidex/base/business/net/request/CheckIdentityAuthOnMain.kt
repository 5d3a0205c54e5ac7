/*
 * Switches to the main dispatcher, builds a JSONObject from the data string, casts it to
 * RealNameAuthResult and passes it to onSuccess; a null callback skips the call.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun checkIdentityAuthOnMain(
    callback: INetCallback<RealNameAuthResult>?,
    dataResult: String?
) = withContext(Dispatchers.Main) {
    callback?.onSuccess(JSONObject(dataResult) as RealNameAuthResult)
}
