/*
 * Defines the event-name strings that callers pass to MStat.hit, which hands them unchanged to
 * SensorsDataAPI.track. Each value, including its letter case, is exactly what the SDK records as
 * the event name. Top-level constants mix PascalCase and lowerCamel spellings such as
 * AppPerformance and appAction, and the difference must be kept as it is. The nested AdAction,
 * BusinessAction and LoginAction objects group narrower values by flow.
 */
package com.velvidex.base.library.tool.stat

/**
 * 此类作为事件名称 的定义
 */
object MStatEvent {
    //业务广告
    const val AD_DATA = "AdData"

    //广告加载事件
    const val AD_LOAD_STATISTICS = "AdLoadStatistics"

    //广告加载步骤
    const val AD_LOAD_STEP = "AdLoadStep"

    //页面浏览
    const val APP_PAGE_VIEW = "AppPageView"

    //点击事件
    const val CLICK_EVENT = "ClickEvent"

    //页面打开
    const val OPEN_A = "OpenAPage"

    //游戏页面打开
    const val OPEN_GAME = "OpenGamePage"

    //游戏加载完成
    const val GAME_LOAD_OVER = "GameLoadOver"

    //冷启动
    const val OPEN_APP = "OpenApp"

    //后台唤醒
    const val APP_FOREGROUND = "AppForeground"

    //后台
    const val APP_BACKGROUND = "AppBackground"

    //请求请求失败
    const val HTTP_REQUEST = "HttpRequest"

    //解析错误
    const val HTTP_PARSE_ERROR = "ParserError"

    //其他错误
    const val OTHER_ERROR = "OtherError"

    //应用点击
    const val APP_CLICK = "AppClick"

    //应用铺数据
    const val APP_DATA = "AppData"

    //开屏日志
    const val OPEN_SPLASH_AD = "OpenSplashAd"

    //闯关通过事件
    const val LEVEL_PASS = "LevelPass"

    //用户行为统计
    const val APP_USE = "AppUse"

    //微信安装包校验失败，没有安装微信
    const val WECHAT_INSTALL_CHECK = "WechatInstallCheck"
    /**
     * The string is sent as written, so changing it changes the recorded event name for every
     * caller that uses this constant.
     */
    const val EMULATOR_CHECK = "EmulatorCheck"

    //进入登陆页面
    const val ENTER_LOGIN = "OpenLoginPage"

    //登录模块
    const val LOGIN_EVENT = "LoginEvent"

    //微信发起业务
    const val BUSINESS_EVENT = "BusinessEvent"

    //原生调用js
    const val JS_STAT = "JsStat"

    //js调用原生方法
    const val JS_FUNCTION = "JsCallNative"

    //应用启动流水
    const val APP_ACTION = "appAction"

    //应用进入步骤
    const val ENTER_STEP = "EnterStep"

    //服务器时间差计算
    const val SYNC_SERVER_TIME = "syncServerTime"

    //无法获取oaid
    const val GET_OAID_FAILED = "GetOaidFailed"

    //无法获取androidId
    const val GET_ANDROID_ID_FAILED = "GetAndroidIdFailed"

    //crash
    const val APM_CRASH = "crash"

    //apm
    const val APM = "apm"

    //极光调起自身
    const val CALL_RESTART = "callRestart"

    /**
     * Spelled in lowerCamel, unlike most constants above; the value must stay exactly as written
     * to keep the recorded name unchanged.
     */
    const val REPORT_ADB_MODE = "reportAdbMode"

    //极光通知推送动作
    const val APP_NOTIFICATION = "appNotification"

    //应用性能
    const val APP_PERFORMANCE = "AppPerformance"

    //广告行为统计
    object AdAction {
        //自定义变量，标记回安装唯一ID，用于与获取回安装的接口进行匹配(结果不存在时上报"")install_by_user
        const val INSTALL_BY_USER = "install_by_user"

        //App打开成功
        const val OPEN_APP_FINISH = "open_app_finish"
    }

    //业务行为统计
    object BusinessAction {
        //进入微信业务
        const val START_WECHAT_BUSINESS = "StartWechatBusiness"

        //微信业务成功
        const val WECHAT_BUSINESS_SUCCESS = "WechatBusinessSuccess"

        //微信业务失败
        const val WECHAT_BUSINESS_FAILED = "WechatBusinessFailed"

        //微信业务取消
        const val WECHAT_BUSINESS_CANCEL = "WechatBusinessCancel"

        //微信版本号过低
        const val WECHAT_VERSION_LOW = "WechatVersionLow"
    }

    //登录行为统计
    object LoginAction {
        //点击微信登录
        const val CLICK_WECHAT_LOGIN = "ClickWechatLogin"

        //点击游客登录
        const val CLICK_GUEST_LOGIN = "ClickGuestLogin"

        //进入微信登录界面
        const val START_WECHAT_LOGIN = "StartWechatLogin"

        //微信登录成功
        const val WECHAT_LOGIN_SUCCESS = "WechatLoginSuccess"

        //微信登录异常
        const val WECHAT_LOGIN_FAILED = "WechatLoginFailed"

        //微信登录取消
        const val WECHAT_LOGIN_CANCEL = "WechatLoginCancel"

        //微信登录时，发现没有安装微信
        const val WECHAT_NOT_INSTALLED = "WechatNotInstalled"

        //启动微信登录时，返回值为空
        const val START_WECHAT_LOGIN_FAILED = "StartWechatLoginFailed"

        //微信登录失败，返回token为空
        const val WECHAT_TOKEN_EMPTY = "WechatLoginFailedTokenEmpty"
    }
}
