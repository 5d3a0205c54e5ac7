/*
 * Declares a no-argument callback that signals a finished process.
 */
package com.velvidex.base.library.callback

interface MCallBackProcess {
    fun onProcessComplete()
}
