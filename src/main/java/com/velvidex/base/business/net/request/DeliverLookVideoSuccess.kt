/*
 * Reports success as true to the callback; a null callback is skipped.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun deliverLookVideoSuccess(callBack: INetCallback<in Boolean>?) {
    callBack?.onSuccess(true)
}
