/*
 * Result of a real-name check, defaulting to failure with an empty message.
 */
package com.velvidex.base.business.net.bean

data class RealNameAuthResult(
    var success: Boolean = false,
    var message: String = ""
)
