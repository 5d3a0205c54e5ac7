/*
 * Requests one permission through XXPermissions and reduces its result to the parameterless
 * onGranted or onDenied of the local Callback interface. The denial reason only affects the log
 * line.
 */
package com.velvidex.base.library.tool.permissions

import android.content.Context
import com.velvidex.base.library.tool.log.MLog

object MPermissionUtils {

    public interface Callback {
        public fun onGranted()

        public fun onDenied()
    }

    fun get(context: Context, permission: String, callback: Callback) {
        XXPermissions.with(context)
            .permission(permission)
            .request(object : OnPermissionCallback {
                // onGranted is forwarded without checking allGranted.
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    MLog.d("PermissionUtils", "有权限")
                    callback.onGranted()
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    // The caller is notified before logging. doNotAskAgain only picks which
                    // message is logged.
                    callback.onDenied()
                    if (doNotAskAgain) {
                        MLog.d("PermissionUtils", "被永久拒绝授权，如需权限请提示用户手动开启权限")
                    } else {
                        MLog.d("PermissionUtils", "获取权限失败")
                    }
                }
            })

    }
}
