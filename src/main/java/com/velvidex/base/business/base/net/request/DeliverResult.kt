/*
 * Hands an already-built result to the callback as success, unchanged.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

internal suspend fun deliverResult(callback: INetCallback<Any>?, result: Any) {
  callback?.onSuccess(result)
}
