/*
 * Delivers a report result to the optional callback on the main dispatcher; run must be called
 * from a coroutine and suspends until the main-thread block finishes.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ReportAdStatMainSuccess(
    private val callback: INetCallback<Boolean>?,
    private val dataResult: String
){
    suspend fun run() {
        withContext(Dispatchers.Main) {
            callback?.onSuccess(JSONObject(dataResult) as Boolean)
        }
    }
}
