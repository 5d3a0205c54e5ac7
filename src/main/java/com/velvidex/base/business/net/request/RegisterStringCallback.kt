/*
 * Hands the raw payload string, cast to UserRegister, to onSuccess without parsing it.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback

fun registerStringCallback(callback: INetCallback<UserRegister>?, dataResult: String) {
    callback?.onSuccess(dataResult as UserRegister)
}
