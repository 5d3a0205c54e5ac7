/*
 * Keeps dump lines in one shared list: start empties it, showLog appends a line, and getData
 * returns the live list rather than a copy.
 */
package com.velvidex.base.debug.page.tabs.memory.basic

import com.velvidex.base.debug.page.base.CommonData

object MemoryLog {
    private var sData: ArrayList<CommonData<String, String>> =
        ArrayList()

    fun start() {
        sData.clear()
    }

    fun showLog(value: String) {
        sData.add(CommonData("", value))
    }

    fun getData(): ArrayList<CommonData<String, String>> {
        return sData
    }
}
