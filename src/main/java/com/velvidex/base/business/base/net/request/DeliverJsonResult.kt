/*
 * Parses the response text into a JSON object and reports it as success.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

 internal suspend fun deliverJsonResult(callback: INetCallback<Any>?, dataResult: String) {
  callback?.onSuccess(JSONObject(dataResult))
}
