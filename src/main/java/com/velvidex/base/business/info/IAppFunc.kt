package com.velvidex.base.business.info

import android.app.Activity

/*
    Api接口
 */
interface IAppFunc {
    //广告
    fun initAdSdk()
    //关闭广告操作黑名单
    fun setAdActionBlackList(list: MutableList<String>)
    //去 A 页面
    fun openAPage(activity: Activity)
    //去 登录页面
    fun openLoginActivity(activity: Activity)
    //去 小游戏
    fun openGamePage(activity: Activity)
    //初始化剪切数据
    fun initClipAppData()
}
