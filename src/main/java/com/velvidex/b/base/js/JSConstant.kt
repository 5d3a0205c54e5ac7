/*
 * Holds the string names exchanged with a JavaScript/Cocos bridge: native method names, callback
 * names, result keys and '#'-separated action names. The nested objects only group the strings and
 * hold no logic. A string matches only when it is identical character for character, so changing a
 * value changes which message it refers to.
 */
package com.velvidex.b.base.js

/**
 * JS常量
 */
object JSConstant {
    //校验设备声音大小
    const val CHECKDEVICEVOLUME = "checkDeviceVolume"

    const val COCOSINITCALLBACK = "cocosInitCallback"
    const val COCOSRSACALLBACK = "RsaCallback"
    //接口返回回调
    const val WECHARTLOGINCALLBACK = "wechartLoginCallback"
    const val OPENNATIVEVIEWCALLBACK = "openNativeViewCallback"
    const val OPENWEBVIEWCALLBACK = "openWebViewCallback"
    const val SHOWVIDEOADCALLBACK = "showVideoAdCallback"
    const val SCREENADSCALLBACK = "screenAdsCallBack"
    /**
     * Ends with a dot, so appending a member name directly gives a qualified path such as
     * "cc.NativeUtils.x".
     */
    const val COCOS_NATIVE = "cc.NativeUtils."
    //微信支付回调
    const val WECHAT_BUSINESS_CALL_BACK = "callNativeWechatPayCallback"

    /**
     * Groups method-name strings; several of the same values are repeated in G10 and
     * ResultCallBack.
     */
    object G5{
        //调用原生视频
        const val CALL_NATIVE_VIDEO = "callNativeVideo"

        //调用原生视频（返回ECPM）
        const val CALL_NATIVE_VIDEO_WITH_ECPM = "callNativeVideoWithEcpm"

        //跳过引导
        const val SKIP = "skip"

        //停止加载图标
        const val HIDE_LOADING = "hideLoading"

        //开启指定vibrator
        const val START_VIBRATE = "startVibrate"

        /**
         * A separate name from START_VIBRATE, so the two are distinct messages.
         */
        const val START_VIBRATE_CONFIG="startVibrateConfig"

        const val DEVICE_INFO = "listDeviceInfo"

        const val COCOS_CRASH = "cocosCrash"

        //复制cocos内容
        const val COPY_STR = "copyStrToClipboard"

        /**
         * The same value appears in G10, so string matching alone cannot tell which group a
         * message came from.
         */
        const val GAME_LOAD_OVER = "gameLoadOver"

        const val HIT_PAGE = "hitPage"

        const val HIT_CLICK = "hitClick"

        const val HIT_LEVEL = "hitLevelPass"

        //重启游戏
        const val GAME_RELOAD = "gameReload"

        /**
         * SUCCESS and SKIP here have the same values as the ResultCallBack constants.
         */
        const val SUCCESS = "success"

        const val FAIL = "fail"

        const val TOKEN_EXPIRED = "tokenExpired"

        const val LOGOUT = "logout"

        //检查更新
        const val CHECK_UPDATE = "checkUpdate"

        //在线客服
        const val ONLINE_SERVICE = "navigateOnlineService"

        //输出黑盒
        const val BLACK_BOX = "getBlackBox"

        //手机振动
        const val DEVICE_VIBRATE = "deviceVibrate"

        //假数据提现
        const val FAKE_WITHDRAW = "fakeWithdraw"

        //到隐私政策的链接
        const val NAVIGATE_PRIVACY = "navigatePrivacy"

        //服务协议页面
        const val NAVIGATE_AGREEMENT = "navigateAgreement"

        //弹窗广告
        const val ALERT_INSERT = "alertInsertAd"

        const val ALERT_INSERT_NOW = "alertInsertAdNow"

        //假视频广告
        const val FAKE_VIDEO = "fakeVideo"

    }

    object G10{
        const val GAME_LOAD_OVER = "gameLoadOver"
    }


    //需要返回的
    object ResultCallBack{
        /**
         * Keys for results returned to the bridge; the style is mixed, with snake_case
         * ("screen_close") next to camelCase ("sdkVersion"), so values must be copied exactly.
         */
        const val SUCCESS = "success"
        const val RESULT = "result"
        const val ADID = "adid"
        const val ECPM = "ecpm"
        const val CANCEL = "cancel"
        const val SKIP = "skip"
        const val ERROR = "error"
        const val EXPOSURE = "exposure"
        const val SCREENCLOSE = "screen_close"
        const val FULLSCREENCLOSE = "full_screen_close"

        const val HID = "hid"
        const val SDKVERSION = "sdkVersion"

        /**
         * A callback name kept among the result keys, not in the top-level callback constants.
         */
        const val ONKEYBACKCALLBACK = "onKeyBackCallback"
    }

    //公共jsbridge action
    object Common {
        /******Cocos向安卓发送指令开始******/
        //安装应用
        const val COMMON_INSTALL_APP = "common#install_app"
        //打开应用
        const val COMMON_OPEN_APP = "common#open_app"
        /******Cocos向安卓发送指令结束******/

        /******安卓向Cocos发送指令开始******/
        //安装应用的回调
        const val COMMON_INSTALL_APP_CALLBACK = "common#install_app#callback"
        //打开应用的回调
        const val COMMON_OPEN_APP_CALLBACK = "common#open_app#callback"
        //通知cocos安装了某一个应用
        const val COMMON_NOTIFY_APP_INSTALLED = "common#notify_app_installed"
        //通知cocos未安装某一个应用
        const val AD_NOTIFY_DOWNLOAD_NOT_INSTALL = "ad#notify_download_not_install"
        /******安卓向Cocos发送指令结束******/
    }
}
