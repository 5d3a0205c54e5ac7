/*
 * Sends older-format statistics records through MStat. Three methods record page entries and
 * WeChat login under the AppData event, each with a fixed ad_action and the product from
 * BaseApp.appInfo. The others record usage time, page views and clicks with page and element
 * fields supplied by the caller.
 */
package com.velvidex.base.library.tool.stat

import com.velvidex.base.business.base.BaseApp

object MStatOld {
    fun appUseTime(time:Long){
        // The time value is sent under the minus key rather than an extend key.
        MStat.hit("AppUse").put("extend1","app使用时长定时上报").put("minus",time).send()
    }

    fun enterGame(){
        MStat.hit("AppData")
            .put("extend1", "进入游戏页面 老埋点")
            .put("ad_action","app_home")
            .put("product",BaseApp.appInfo.product())
            .send()
    }

    fun enterLogin(){
        MStat.hit("AppData")
            .put("extend1", "进入登陆页面 老埋点")
            .put("ad_action","wx_page")
            .put("product",BaseApp.appInfo.product())
            .send()
    }

    fun wxLoginSuccess(){
        MStat.hit("AppData")
            .put("extend1", "微信登陆成功 老埋点")
            .put("ad_action","wx_login")
            .put("product",BaseApp.appInfo.product())
            .send()
    }


    fun hitGameLoading(pageName: String, elementUri: String = "") {
        MStat.hit("AppPageView").put("extend1", "游戏加载").put("page_name", pageName).put("element_uri", elementUri).send()
    }

    fun hitAppClick(
        pageName: String,
        elementUri: String,
        elementPage: String,
        elementName: String,
        pageValue: String
    ) {
        // pageValue is stored in extend3, while the other four arguments map to keys of matching
        // names.
        MStat.hit("AppClick").put("page_name", pageName)
            .put("element_page", elementPage)
            .put("element_name", elementName)
            .put("element_uri", elementUri)
            .put("extend3", pageValue)
            .send()
    }
}
