/*
 * Switches to the main dispatcher first, so both the JSON parsing and the success callback run
 * there.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deliverJsonResultOnMain(callback: INetCallback<Any>?, dataResult: String) {
  withContext(Dispatchers.Main) {
    deliverJsonResult(callback, dataResult)
  }
}
