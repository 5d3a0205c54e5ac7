/*
 * A generic network callback that delivers a typed result on success, or a code and message on
 * failure.
 */
package com.velvidex.base.library.net.base

interface INetCallback<T> {
    fun onSuccess(result: T)
    fun onFailed(code: Int, errorInfo: String)
}
