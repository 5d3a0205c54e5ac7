/*
 * Passes the data string, cast to RealNameAuthResult, to the callback's onSuccess; a null callback
 * makes this a no-op.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.library.net.base.INetCallback

fun checkIdentityAuthOnSuccess(
    callback: INetCallback<RealNameAuthResult>?,
    dataResult: String?
) {
    callback?.onSuccess(dataResult as RealNameAuthResult)
}
