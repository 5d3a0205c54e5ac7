/*
 * Declares a generic callback that hands back one typed result.
 */
package com.velvidex.base.library.callback

interface MCallBackResult<T> {
    fun onResult(result: T)
}
