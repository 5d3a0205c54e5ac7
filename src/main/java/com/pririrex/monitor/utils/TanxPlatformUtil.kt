package com.pririrex.monitor.utils

import okhttp3.OkHttpClient
import okhttp3.Request
import java.security.MessageDigest

object TanxPlatformUtil {
    class Response(val code: Int, val message: String?)

    private val client = OkHttpClient()

    fun getCurrentTime() = System.currentTimeMillis()

    fun md5(text: String): String = try {
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }

    fun httpRequest(url: String): Response = try {
        client.newCall(Request.Builder().url(url).build()).execute().use { Response(it.code, it.message) }
    } catch (e: Exception) {
        Response(-1, e.message)
    }
}
