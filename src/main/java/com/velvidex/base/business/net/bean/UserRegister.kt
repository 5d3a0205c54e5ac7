/*
 * Registration response whose nullable accessKey has no default, so it must be passed explicitly.
 */
package com.velvidex.base.business.net.bean

data class UserRegister(
    var accessKey: String?
)
