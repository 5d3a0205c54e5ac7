/*
 * Registers the settings page with the debug panel: addChildItem builds one SettingView that
 * shares this activity reference and content container, then appends its root view as a single
 * PageData entry.
 */
package com.velvidex.base.debug.page.tabs.setting

import android.app.Activity
import android.view.ViewGroup
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

class SettingImplView : BaseInfoView {

    private var mContentView: ViewGroup

    constructor(
        weakActivity: WeakReference<Activity>,
        mContentView: ViewGroup
    ) : super(weakActivity) {
        this.mContentView = mContentView
    }

    override fun addChildItem(pageData: MutableList<PageData>) {
        val createItemView = SettingView(weakActivity, mContentView)
        pageData.add(PageData("1", createItemView.getBaseView(), 100))
    }

}
