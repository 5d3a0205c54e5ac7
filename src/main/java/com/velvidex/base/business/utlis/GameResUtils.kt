/*
 * Extracts the bundled res_a.zip asset into remote-asset under the app's files directory. This
 * happens only while the app is locked and ShellConfigUtils.useGameResA() is true. The work runs
 * on a new thread and prepareResA returns at once, so callers cannot tell when the files are ready
 * or whether extraction succeeded.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.log.MLog
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

object GameResUtils {

    private const val TAG = "GameResUtils"

    private fun isNeedPrepareResA(): Boolean {
        if (AppCache.Lock.isLock() && ShellConfigUtils.useGameResA()) {
            MLog.e(TAG, "need prepare a")
            return true
        } else {
            return false
        }
    }

    fun prepareResA() {
        if (!isNeedPrepareResA()) return

        // filesDir is app-private storage, so writing there needs no storage permission.
        val targetDir = BaseApp.instance.filesDir.absolutePath + "/remote-asset"
        Thread {
            MLog.e(TAG, "prepareResA start... $targetDir")

            val dir = File(targetDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }

            // The unzip result is discarded here, so failures show only in the log.
            unzipFromAssets(BaseApp.instance, "res_a.zip", targetDir)

            MLog.e(TAG, "prepareResA end...")
        }.start()
    }

    /**
     * Streams entries one by one. Directory entries are created; file entries get their parent
     * folders created and are overwritten with the entry's bytes through a 1 KB buffer. Returns
     * false on the first exception, which can leave earlier entries already written.
     */
    private fun unzipFromAssets(context: Context, assetName: String, targetDir: String): Boolean {
        try {
            context.assets.open(assetName).use { inputStream ->
                ZipInputStream(inputStream).use { zis ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    var zipEntry = zis.getNextEntry()
                    while (zipEntry != null) {
                        val outFile = File(targetDir, zipEntry.getName())
                        if (zipEntry.isDirectory()) {
                            if (!outFile.exists()) {
                                outFile.mkdirs()
                            }
                        } else {
                            outFile.getParentFile()?.let {
                                if (!it.exists()) {
                                    it.mkdirs()
                                }
                            }
                            FileOutputStream(outFile).use { fos ->
                                while ((zis.read(buffer).also { bytesRead = it }) > 0) {
                                    fos.write(buffer, 0, bytesRead)
                                }
                            }
                        }
                        // closeEntry skips any unread data, so getNextEntry starts at the next
                        // entry's header.
                        zis.closeEntry()
                        zipEntry = zis.getNextEntry()
                    }
                }
            }
            MLog.d(TAG, "Assets unzipped to $targetDir")
            return true
        } catch (e: Exception) {
            MLog.e(TAG, "Unzip failed: $e")
            return false
        }
    }

}
