/*
 * Decides whether one fixed app package is installed by trying several independent probes in turn.
 * The probes run from activity resolution, through package info, to a shell package listing. check
 * stops at the first probe that succeeds, logs which one it was, and reports a matching label
 * through MStatNew. If none succeed it reports the false label. Each probe catches its own
 * failures, so a failing probe just counts as a miss.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import java.io.BufferedReader
import java.io.InputStreamReader

object WechatInstallCheck {

    // 依次尝试各检测方式，任一命中即视为已安装
    fun check(c: Context): Boolean {
        // Probes 1 and 2 each ask whether a specific activity of the package resolves, and either
        // hit returns true with its numbered label.
        if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI")) {
            MLog.d("WechatInstallCheck 1")
            MStatNew.hitWechatInstall("true 1")
            return true
        }
        if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")) {
            MLog.d("WechatInstallCheck 2")
            MStatNew.hitWechatInstall("true 2")
            return true
        }
        // This is reached only when neither activity resolves. Report labels 1 to 4 say which
        // probe found the package, and 5 means none did.
        if (isInstallByPackageInfo(c, "com.tencent.mm")) {
            MLog.d("WechatInstallCheck 3")
            MStatNew.hitWechatInstall("true 3")
            return true
        }
        if (isInstallByCommand("com.tencent.mm")) {
            MLog.d("WechatInstallCheck 4")
            MStatNew.hitWechatInstall("true 4")
            return true
        }

        MLog.e("WechatInstallCheck 5")
        MStatNew.hitWechatInstall("false 5")
        return false
    }

    private fun checkWechatInstall(c: Context): Boolean {
        if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI")) {
            return true
        }
        if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")) {
            return true
        }
        if (isInstallByPackageInfo(c, "com.tencent.mm")) {
            return true
        }
        if (isInstallByPackages(c, "com.tencent.mm") && !AppCache.Lock.isLock()) {
            return true
        }
        if (isInstallByCommand("com.tencent.mm")) {
            return true
        }
        return false
    }

    /**
     * getPackageInfo throws when the package is unknown, so on a device without it this path logs
     * and reports an exception before returning false.
     */
    private fun isInstallByPackageInfo(c: Context, packageName: String): Boolean {
        val packageManager = c.getPackageManager()
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            if (packageInfo.packageName == packageName) {
                return true
            }
        } catch (e: Exception) {
            MLog.e("isInstallByPackageInfo: $e")
            MStatNew.hitWechatInstall("isInstallByPackageInfo Exception：$e")
        }
        return false
    }


    private fun isInstallByPackages(c: Context, packageName: String): Boolean {
        val packageManager = c.getPackageManager()
        val installedPackages = packageManager.getInstalledPackages(0)
        for (i in installedPackages.indices) {
            val pn = installedPackages[i].packageName
            if (pn.contains(packageName)) {
                return true
            }
        }
        return false
    }

    /**
     * Lists packages through the pm shell command and matches by substring. Any output line
     * containing the name counts as installed, including a longer package name that starts with
     * it. A failure to start the command or read its output is logged, reported and treated as not
     * installed.
     */
    private fun isInstallByCommand(packageName: String): Boolean {
        try {
            val process = Runtime.getRuntime().exec("pm list package")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                if (line != null && line!!.contains(packageName)) {
                    return true
                }
            }
        } catch (e: Exception) {
            MLog.e("isInstallByCommand: $e")
            MStatNew.hitWechatInstall("isInstallByCommand Exception：$e")
        }
        return false
    }


    // 判断指定 Activity 能否被解析
    private fun isInstalledByIntent(context: Context, packageName: String, className: String): Boolean {
        val intent = Intent()
        intent.setClassName(packageName, className)
        // An empty result means the explicitly named component did not resolve to any activity.
        val resolves: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, 0)
        return !resolves.isEmpty()
    }
}
