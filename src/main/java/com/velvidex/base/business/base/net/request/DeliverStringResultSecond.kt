/*
 * Same as deliverStringResult: it passes the raw text through as success.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

 internal suspend fun deliverStringResultSecond(callback: INetCallback<Any>?, dataResult: String) {
  callback?.onSuccess(dataResult)
}
