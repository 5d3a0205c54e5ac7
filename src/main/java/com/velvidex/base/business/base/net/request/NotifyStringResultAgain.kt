/*
 * Passes the raw string to the callback unchanged, with no switch of dispatcher.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun NotifyStringResultAgain(callback: INetCallback<Any>?, dataResult: String) {
    callback?.onSuccess(dataResult)
}
