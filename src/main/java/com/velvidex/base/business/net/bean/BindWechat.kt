/*
 * Holds an access key and whether the account is already registered.
 */
package com.velvidex.base.business.net.bean

data class BindWechat(
    var accessKey: String = "",
    var isRegistered: Boolean = false
)
