/*
 * Reports success by passing the Boolean true, cast to RealNameAuthResult, to onSuccess when a
 * callback is given.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.library.net.base.INetCallback

fun checkIdentityAuthOnTrue(
    callback: INetCallback<RealNameAuthResult>?
) {
    callback?.onSuccess(true as RealNameAuthResult)
}
