/*
 * Switches to the main dispatcher, parses a JSON string into RealNameAuthResult and passes it to
 * the callback, suspending the caller until this finishes.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkIdentityAuthOnMain(
    callback: INetCallback<RealNameAuthResult>?,
    dataResult: String?
) = withContext(Dispatchers.Main) {
    // If the callback is null, the safe call skips the JSON parsing as well; otherwise parsing
    // runs on the main thread.
    callback?.onSuccess(Gson().fromJson(dataResult, RealNameAuthResult::class.java))
}
