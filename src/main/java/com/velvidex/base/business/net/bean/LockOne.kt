/*
 * Lock settings: flag, package filter switch and set, host suffix, push keys.
 */
package com.velvidex.base.business.net.bean

data class LockOne(
    var lock: Boolean,
    var pkgSw: Boolean, //true 则开启包名过滤
    var checkPackages: Set<String>,
    var hostSuffix: String,
    var pushKey: List<PushKey> = emptyList(),
)
