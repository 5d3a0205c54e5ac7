/*
 * Invoking an instance hands dataResult, unparsed, to the held callback as its success value.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

internal class NetPostSuccessStringLambda<T>(
        val callback: INetCallback<T>?,
        val dataResult: String
) {
    @Suppress("UNCHECKED_CAST")
    operator fun invoke() {
        // Nothing is called when callback is null.
        callback?.onSuccess(
                dataResult as T
        )
    }
}
