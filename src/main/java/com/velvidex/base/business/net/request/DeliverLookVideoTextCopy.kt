/*
 * Forwards the text unchanged to onSuccess, exactly like deliverLookVideoText; null callbacks are
 * skipped.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun deliverLookVideoTextCopy(callBack: INetCallback<in String>?, data: String) {
    callBack?.onSuccess(data)
}
