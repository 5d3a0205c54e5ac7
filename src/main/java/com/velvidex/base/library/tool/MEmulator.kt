/*
 * Runs emulator detection through EmulatorDetectUtil, records a stat hit on a positive result, and
 * caches it; isEmulator reports false until check has run.
 */
package com.velvidex.base.library.tool

import android.content.Context
import com.snail.antifake.jni.EmulatorDetectUtil
import com.velvidex.base.library.tool.stat.MStatNew

object MEmulator {
    // 是否是模拟器：0 未检测或不是模拟器;1 模拟器
    private var isEmulator = 0

    fun check(context: Context) {
        isEmulator = if (EmulatorDetectUtil.isEmulatorFromAll(context)) 1 else 0
        if (isEmulator == 1) {
            MStatNew.hitEmulator()
        }
    }

    fun isEmulator(): Boolean {
        return isEmulator == 1
    }
}
