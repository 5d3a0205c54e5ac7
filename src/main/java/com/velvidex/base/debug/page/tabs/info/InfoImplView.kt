/*
 * Fills the info tab with five child pages, each built from the same weak activity reference when
 * addChildItem runs. They are appended in the order written here, while the trailing numbers given
 * to PageData do not follow that order.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity

import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData

import java.lang.ref.WeakReference

class InfoImplView constructor(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {

    override fun addChildItem(pageData: MutableList<PageData>) {
        pageData.add(PageData("应用和用户信息", AppInfoView(weakActivity).getBaseView(), 21))
        pageData.add(PageData("广告信息", AdInfoView(weakActivity).getBaseView(), 22))
        pageData.add(PageData("传给JS的参数", JsParamView(weakActivity).getBaseView(), 25))
        pageData.add(PageData("设备信息", DeviceInfoView(weakActivity).getBaseView(), 23))
        pageData.add(PageData("打包参数", JenkinsParamView(weakActivity).getBaseView(), 24))
    }
}
