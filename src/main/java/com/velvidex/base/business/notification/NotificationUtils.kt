/*
 * Posts a persistent notification whose tap brings the app back to the foreground through
 * GangplankActivity. show is the entry point: it returns early when AppCache.Lock.isLock() or
 * FlavorUtils.isClipApp() is true, otherwise it requests POST_NOTIFICATIONS and reports the result
 * to MStatNew. Only when permission is granted does it call showNotification. That method creates
 * the channel, builds an immutable PendingIntent and a custom-layout notification, and posts it
 * under a fixed id.
 */
package com.velvidex.base.business.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.velvidex.base.R
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.library.tool.permissions.MPermissionUtils
import com.velvidex.base.library.tool.stat.MStatNew

object NotificationUtils {

    /**
     * 申请通知权限并显示常驻通知
     */
     fun show(context: Context) {
        // Returning here skips the permission request, so neither the status report nor the
        // notification happens in these cases.
        if (AppCache.Lock.isLock() || FlavorUtils.isClipApp()) {
            return
        }
        MPermissionUtils.get(
            context,
            Manifest.permission.POST_NOTIFICATIONS,
            object : MPermissionUtils.Callback {
                // The grant is reported before posting, so the report is sent even if
                // showNotification throws.
                override fun onGranted() {
                    //上报
                    MStatNew.hitNotificationStatus(true)
                    showNotification(context)
                }

                override fun onDenied() {
                    //上报
                    MStatNew.hitNotificationStatus(false)
                }
            }
        )
    }

    private fun showNotification(context: Context) {
        val notificationManager =
            context.getSystemService(NotificationManager::class.java)
        val channelId = "resident_notification_id"
        val channelName = "消息通知"

        // 创建渠道
        val channel =
            NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = channelId
            }
        // The system keeps one channel per id, so repeated calls to show reuse this channel rather
        // than adding another.
        notificationManager.createNotificationChannel(channel)

        // 构建 PendingIntent
        val intent = Intent(context, GangplankActivity::class.java).apply {
            // Starting an activity from outside an activity context, as a notification tap does,
            // needs FLAG_ACTIVITY_NEW_TASK.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }


        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent;
        // FLAG_IMMUTABLE is required when targeting API 31 and later.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

        //使用自定义视图构建通知
        val customView = RemoteViews(
            context.packageName,
            R.layout.notification_layout
        )

        // 构建 Notification
        val notification: Notification =
            NotificationCompat.Builder(
                context,
                channelId
            )
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(
                    NotificationCompat.PRIORITY_DEFAULT
                )
                .setContentIntent(pendingIntent)
                .setAutoCancel(false) // 避免通知被自动取消
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(customView)
                .build()

        // 发送通知
        notificationManager.notify(
            666,
            notification
        )
    }
}
