/*
 * A callback whose success and failure handlers both do nothing, so any result given to it is
 * discarded.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal class ReportAdStatCallback : INetCallback<Boolean> {
    override fun onSuccess(data: Boolean) {}
    override fun onFailed(code: Int, errorInfo: String) {}
}
