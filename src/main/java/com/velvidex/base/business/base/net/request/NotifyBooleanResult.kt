/*
 * Reports a plain true success to the callback, if one is given.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun NotifyBooleanResult(callback: INetCallback<Any>?){
    callback?.onSuccess(true)
}
