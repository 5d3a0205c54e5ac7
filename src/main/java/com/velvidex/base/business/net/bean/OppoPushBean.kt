/*
 * Push credentials, with every field defaulting to an empty string.
 */
package com.velvidex.base.business.net.bean

data class OppoPushBean(
    val product:String="",
    val appKey: String = "",
    val appSecret: String = "",
    val masterSecret:String=""
) {
    /**
     * Only appKey and appSecret are checked, and blank or whitespace-only values fail; product and
     * masterSecret are ignored.
     */
    fun isValid(): Boolean {
        return appKey.isNotBlank() && appSecret.isNotBlank()
    }
}
