/*
 * Forwards an already parsed UserRegister to onSuccess; with a null callback it does nothing.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback

fun registerResultCallback(callback: INetCallback<UserRegister>?, result: UserRegister) {
    callback?.onSuccess(result)
}
