/*
 * Casts the data string to RealNameShowCheck and passes it to onSuccess; a null callback is
 * skipped.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.library.net.base.INetCallback

internal fun notifyRealNameSuccess(callback: INetCallback<RealNameShowCheck>?, data: String?) {
    callback?.onSuccess(data as RealNameShowCheck)
}
