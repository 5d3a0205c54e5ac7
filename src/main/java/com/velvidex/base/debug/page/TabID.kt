package com.velvidex.base.debug.page

/**
 * 当前选中的Tab, 切换时通知各页面刷新
 */
object TabID {
    interface ITabChangeListener {
        fun change(tabID: Int)
    }

    private val listeners = ArrayList<ITabChangeListener>()
    private var currentTabID = 0

    fun setTabChangeListener(listener: ITabChangeListener) {
        listeners.add(listener)
    }

    fun setCurrentTabID(tabID: Int) {
        currentTabID = tabID
        for (listener in ArrayList(listeners)) {
            listener.change(tabID)
        }
    }

    fun getCurrentTabID(): Int = currentTabID

    fun release() {
        listeners.clear()
        currentTabID = 0
    }
}
