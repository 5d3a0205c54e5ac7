package com.pririrex.monitor.utils

import android.util.Log

object LogUtil {
    fun d(tag: String, method: String, msg: String) {
        Log.d(tag, "$method: $msg")
    }
}
