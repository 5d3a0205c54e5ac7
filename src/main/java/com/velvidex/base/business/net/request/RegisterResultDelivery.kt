/*
 * Hands the register response text, wrapped in a JSONObject and cast to UserRegister, to the
 * callback on the main dispatcher; with a null callback the text is never parsed.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal suspend fun deliverRegisterResult(callback: INetCallback<UserRegister>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult) as UserRegister)
    }
}
