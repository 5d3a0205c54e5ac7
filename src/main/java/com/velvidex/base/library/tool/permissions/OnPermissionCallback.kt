package com.velvidex.base.library.tool.permissions

interface OnPermissionCallback {
    /** @param allGranted 申请的权限是否全部授予 */
    fun onGranted(permissions: List<String>, allGranted: Boolean)

    /** @param doNotAskAgain 是否有权限被永久拒绝(不再询问) */
    fun onDenied(permissions: List<String>, doNotAskAgain: Boolean)
}
