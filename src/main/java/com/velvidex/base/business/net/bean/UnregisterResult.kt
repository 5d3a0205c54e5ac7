/*
 * Unregister response holding a numeric code that defaults to 0 and a message that defaults to
 * empty.
 */
package com.velvidex.base.business.net.bean

data class UnregisterResult(
    var code: Int = 0,
    var message: String = ""
)
