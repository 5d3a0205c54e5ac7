/*
 * A Runnable that passes true to the callback, if any, on whichever thread runs it.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

class ReportAdStatTrueSuccess(
    private val callback: INetCallback<Boolean>?
): Runnable {
    override fun run() {
        callback?.onSuccess(true)
    }
}
