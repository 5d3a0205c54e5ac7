/*
 * Debounces clicks with process-wide state: a call within clickInterval of the last accepted click
 * returns true, meaning it should be ignored.
 */
package com.velvidex.base.library.tool

object DoubleClick {
    private var lastClickTime = 0L

    private var continuousClickCount = 0

    fun doubleClick(clickInterval: Long = 800L): Boolean {
        if (System.currentTimeMillis() - lastClickTime < clickInterval) {
            continuousClickCount++
            if (continuousClickCount > 3) {
                continuousClickCount = 0
                MToast.show("点击太频繁，请稍后重试")
            }
            return true
        }

        continuousClickCount = 0
        lastClickTime = System.currentTimeMillis()
        return false
    }
}
