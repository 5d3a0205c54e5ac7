/*
 * Reports success to an optional callback with a constant true value.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

internal suspend fun deliverBooleanResult(callback: INetCallback<Any>?) {
  callback?.onSuccess(true)
}
