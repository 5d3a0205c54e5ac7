package com.velvidex.base.library.tool.permissions

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * 运行时权限申请: 已授予直接回调, 否则通过无界面Fragment向系统申请
 */
class XXPermissions private constructor(private val context: Context) {
    private val permissions = ArrayList<String>()

    fun permission(vararg permission: String): XXPermissions {
        permissions.addAll(permission)
        return this
    }

    fun request(callback: OnPermissionCallback) {
        val denied = permissions.filter { !isGranted(context, it) }
        val activity = findActivity(context)
        if (denied.isEmpty() || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatch(activity, permissions, denied, callback)
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = permissions
        fragment.callback = callback
        activity.fragmentManager.beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss()
    }

    class PermissionFragment : Fragment() {
        var permissions: List<String> = emptyList()
        var callback: OnPermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) remove() else requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            val activity = activity ?: return
            val cb = callback ?: return
            remove()
            dispatch(activity, this.permissions, this.permissions.filter { !isGranted(activity, it) }, cb)
        }

        private fun remove() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    companion object {
        private const val REQUEST_CODE = 1025

        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)

        private fun isGranted(context: Context, permission: String): Boolean {
            // 13以下没有通知运行时权限, 以通知开关为准
            if (permission == Manifest.permission.POST_NOTIFICATIONS && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        private fun findActivity(context: Context): Activity? {
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }

        private fun dispatch(activity: Activity?, all: List<String>, denied: List<String>, callback: OnPermissionCallback) {
            val granted = all.filter { it !in denied }
            if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
            if (denied.isNotEmpty()) {
                val doNotAskAgain = activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        denied.any { !activity.shouldShowRequestPermissionRationale(it) }
                callback.onDenied(denied, doNotAskAgain)
            }
        }
    }
}
