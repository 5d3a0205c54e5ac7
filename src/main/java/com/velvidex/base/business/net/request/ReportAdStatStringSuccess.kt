/*
 * A Runnable that reports true to the optional callback when run, whatever the stored result text.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

class ReportAdStatStringSuccess(
    private val callback: INetCallback<Boolean>?,
    private val dataResult: String?
): Runnable {
    override fun run() {
        callback?.onSuccess(true)
    }
}
