/*
 * Registers the log tab as one PageData named "log", holding a new LogView's base view and id 30,
 * which LogView's tab listener matches.
 */
package com.velvidex.base.debug.page.tabs.log

import android.app.Activity
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

class LogImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {
    override fun addChildItem(pageData: MutableList<PageData>) {
        pageData.add(PageData("log",LogView(weakActivity).getBaseView(),30))
    }
}
