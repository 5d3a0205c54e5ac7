/*
 * Hands the result to onSuccess; a null callback is skipped.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> notifyCheckResult(callback: INetCallback<T>?, result: T) {
    callback?.onSuccess(result)
}
