package com.velvidex.base.business.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.velvidex.base.library.tool.log.MLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * 下载apk到缓存目录后调起系统安装
 */
class DownAndInstall {

    fun downAndInstall(url: String, activity: Activity) {
        val context = activity.applicationContext
        // The name is the last path segment without the query: ".../dl/app.apk?v=2" gives
        // "app.apk". The same name overwrites an earlier download.
        val file = File(context.cacheDir, url.substringBefore('?').substringAfterLast('/'))
        OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            // Failure is only logged; nothing is shown to the user.
            override fun onFailure(call: Call, e: IOException) {
                MLog.e(TAG, "download error: $url, $e")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return.
                response.use { r ->
                    val body = r.body
                    if (!r.isSuccessful || body == null) {
                        MLog.e(TAG, "download fail: $url, code: ${r.code}")
                        return
                    }
                    file.outputStream().use { body.byteStream().copyTo(it) }
                }
                MLog.d(TAG, "download finish: ${file.absolutePath}")
                // The install intent is started on the UI thread once the file is fully written.
                activity.runOnUiThread {
                    val uri = if (WebViewProvider.useFileProvider(context)) {
                        // The authority must match a FileProvider declared in the manifest that
                        // covers the cache dir, or getUriForFile throws IllegalArgumentException.
                        FileProvider.getUriForFile(context, context.packageName + ".websdk.fileprovider", file)
                    } else {
                        Uri.fromFile(file)
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    // NEW_TASK is required because the application context starts the activity;
                    // the grant lets the installer read the content URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(intent)
                }
            }
        })
    }

    companion object {
        private const val TAG = "DownAndInstall"
    }
}
