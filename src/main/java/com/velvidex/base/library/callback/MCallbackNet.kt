/*
 * A generic callback that reports either a typed success or an error code with its message.
 */
package com.velvidex.base.library.callback

interface MCallbackNet<T> {
    fun onSuccess(result: T)
    fun onFailed(errorCode: Int, errorInfo: String)
}
