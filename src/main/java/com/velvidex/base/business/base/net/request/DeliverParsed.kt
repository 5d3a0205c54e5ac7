/*
 * Hands a parsed result to an optional callback's success method.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

fun <T : Any> deliverParsed(listener: INetCallback<T>?, parsed: T) {
    listener?.onSuccess(parsed)
}
