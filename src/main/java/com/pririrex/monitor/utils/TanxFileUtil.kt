package com.pririrex.monitor.utils

import com.alimm.tanx.core.TanxCoreSdk
import java.io.File

object TanxFileUtil {
    private fun file(name: String) = File(File(TanxCoreSdk.getApplication().filesDir, "tanx_monitor"), name)

    fun readFromFile(name: String): String = file(name).let { if (it.exists()) it.readText() else "" }

    fun writeToFile(name: String, content: String) {
        file(name).apply { parentFile?.mkdirs() }.writeText(content)
    }

    fun deleteFile(name: String) {
        file(name).delete()
    }
}
