/*
 * Signals success with the constant true, cast to UserRegister; the response payload is never
 * read.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback

fun registerBooleanCallback(callback: INetCallback<UserRegister>?) {
    callback?.onSuccess(true as UserRegister)
}
