/*
 * Adds a single page named "debug" to the caller's list, using as its content the root view of a
 * new DebugView built from the same weak activity reference.
 */
package com.velvidex.base.debug.page.tabs.debug

import android.app.Activity
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

class DebugImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {

    override fun addChildItem(pageData: MutableList<PageData>) {
        pageData.add(PageData("debug", DebugView(weakActivity).getBaseView(), 10))
    }
}
