package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun notifyCheckResult(callback: INetCallback?, result: Any?) {
    callback?.onSuccess(result)
}
