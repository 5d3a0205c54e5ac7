package com.pririrex.monitor.utils

import java.net.URI
import java.net.URLEncoder

object TanxUrlUtil {
    fun getUriHost(url: String): String = try {
        URI(url).host ?: ""
    } catch (e: Exception) {
        ""
    }

    fun replaceMacros(url: String, macroArgs: Map<String, String>?): String {
        var result = url
        macroArgs?.forEach { (k, v) -> result = result.replace(k, URLEncoder.encode(v, "UTF-8")) }
        return result
    }
}
