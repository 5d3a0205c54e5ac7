/*
 * Parses the payload text into a JSONObject and hands it, cast to UserRegister, to the callback's
 * onSuccess.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

fun registerJsonCallback(callback: INetCallback<UserRegister>?, dataResult: String) {
    callback?.onSuccess(JSONObject(dataResult) as UserRegister)
}
