/*
 * Invoking an instance reports success with true to the held callback.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

internal class NetPostSuccessBooleanLambda<T>(
        val callback: INetCallback<T>?
) {
    @Suppress("UNCHECKED_CAST")
    operator fun invoke() {
        // A null callback makes this a no-op.
        callback?.onSuccess(
                true as T
        )
    }
}
