/*
 * Registers one memory page named "memory", with 40 passed to PageData, whose view comes from a
 * new MemoryView built on the same activity reference.
 */
package com.velvidex.base.debug.page.tabs.memory

import android.app.Activity
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

class MemoryImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {

    override fun addChildItem(pageData: MutableList<PageData>) {
        pageData.add(PageData("memory", MemoryView(weakActivity).getBaseView(), 40))
    }
}
