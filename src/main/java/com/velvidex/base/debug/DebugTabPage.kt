/*
 * Supplies the five tabs of the debug page: debug, info, log, memory and settings. Each tab is a
 * label, a view built from the weak activity, and an integer. The views are created anew on every
 * getTabData call.
 */
package com.velvidex.base.debug

import android.app.Activity
import com.velvidex.base.debug.page.DebugBasePage
import com.velvidex.base.debug.page.base.PageData
import com.velvidex.base.debug.page.tabs.debug.DebugImplView
import com.velvidex.base.debug.page.tabs.info.InfoImplView
import com.velvidex.base.debug.page.tabs.log.LogImplView
import com.velvidex.base.debug.page.tabs.memory.MemoryImplView
import com.velvidex.base.debug.page.tabs.setting.SettingImplView
import java.lang.ref.WeakReference

/**
 * @Desc 页面实现
 */
class DebugTabPage(weakActivity: WeakReference<Activity>) :
    DebugBasePage(weakActivity) {
    /**
     * Returns a new mutable list on each call, with the tabs in the order they are added.
     */
    override fun getTabData(): MutableList<PageData> {
        val dataList = mutableListOf<PageData>()
        dataList.add(
            PageData(
                "调试",
                DebugImplView(getWeakActivity()).getBaseView(),
                10
            )
        )
        dataList.add(
            PageData(
                "信息",
                InfoImplView(getWeakActivity()).getBaseView(),
                21
            )
        )
        dataList.add(
            PageData(
                "日志",
                LogImplView(getWeakActivity()).getBaseView(),
                30
            )
        )
        dataList.add(
            PageData(
                "内存",
                MemoryImplView(getWeakActivity()).getBaseView(),
                40
            )
        )
        // Only the settings tab also receives rootContentView from the base page.
        dataList.add(
            PageData(
                "设置",
                SettingImplView(
                    getWeakActivity(),
                    rootContentView
                ).getBaseView(),
                100
            )
        )
        return dataList
    }
}
