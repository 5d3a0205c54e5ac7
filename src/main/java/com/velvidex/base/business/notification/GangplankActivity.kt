/*
 * Acts as a short-lived trampoline: on launch it looks up the app's recorded top activity, tries
 * to bring the app's existing task to the foreground, and then finishes itself. bring2Front tries
 * three steps in order. On API 29+ it moves the app's own task. Otherwise it moves the first of up
 * to ten running tasks whose top activity belongs to this package. If neither is found, it
 * relaunches the recorded activity's class.
 */
package com.velvidex.base.business.notification

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog

/**
 * 栈桥Activity，纯粹为了拉应用到前台后的处理
 *
 */
class GangplankActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val topActivity: Activity? = BaseApp.topActivity
        if (topActivity != null) {
            bring2Front(topActivity)
        } else {
            MLog.e("GangplankActivity", "not find top Activity")
        }
        // Finishes on every path, so this activity never stays in the back stack, whether or not a
        // task was moved.
        finish()
    }

    private fun bring2Front(lastActivity: Activity) {
        try {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29 及以后使用 getAppTasks
                val appTasks = activityManager.appTasks
                if (appTasks.size > 0) {
                    // The loop returns after its first pass, so only the first app task is moved
                    // and the later steps are skipped.
                    for (appTask in appTasks) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            activityManager.moveTaskToFront(appTask.taskInfo.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                        }
                        return
                    }
                }
            }

            // 没有可用的 AppTask 时使用 getRunningTasks
            val runningTasks = activityManager.getRunningTasks(10) // 获取前10个任务
            for (task in runningTasks) {
                // 获取任务的顶端 Activity
                val topActivity = task.topActivity
                // Matches on package name, so only a task whose top activity belongs to this app
                // is brought forward.
                if (topActivity != null && topActivity.packageName == packageName) {
                    activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME)
                    return
                }
            }

            // 如果找不到匹配的任务，重新启动栈顶 Activity
            val intent = Intent(this, lastActivity.javaClass)
            startActivity(intent)
        } catch (e: Exception) {
            // Any exception from the three steps is printed and swallowed, so onCreate still
            // reaches finish.
            e.printStackTrace()
        }
    }

}
