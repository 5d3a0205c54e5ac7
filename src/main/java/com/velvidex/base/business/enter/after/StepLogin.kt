package com.velvidex.base.business.enter.after

import android.app.Activity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference

/**
 * 登录：游客注册 / 微信绑定，成功后进入游戏
 */
object StepLogin {

    private const val TAG = "StepLogin"

    fun onLoginSuccess(activityWeak: WeakReference<Activity>, guest: Boolean, wechatCode: String? = null) {
        if (guest) {
            MNet.register(object : MCallbackNet<UserRegister> {
                override fun onSuccess(result: UserRegister) {
                    login(activityWeak, result.accessKey ?: "", true)
                }

                override fun onFailed(errorCode: Int, errorInfo: String) = failed(errorCode, errorInfo)
            })
        } else {
            MNet.bindWechat(wechatCode, object : MCallbackNet<BindWechat> {
                override fun onSuccess(result: BindWechat) {
                    login(activityWeak, result.accessKey, false)
                }

                override fun onFailed(errorCode: Int, errorInfo: String) = failed(errorCode, errorInfo)
            })
        }
    }

    private fun login(activityWeak: WeakReference<Activity>, accessKey: String, anonymous: Boolean) {
        MLog.d(TAG, "登录成功 anonymous=$anonymous")
        AppCache.User.accesskey = accessKey
        AppCache.User.userId = accessKey.substringBefore('_') // 服务端只下发 accessKey: "<userId>_<token>"
        AppCache.User.isAnonymous = anonymous
        BaseApp.appFunc.initAdSdk()
        activityWeak.get()?.let { BaseApp.appFunc.openGamePage(it) }
    }

    private fun failed(errorCode: Int, errorInfo: String) {
        MLog.e(TAG, "登录失败：$errorCode $errorInfo")
        MToast.show("登陆失败，请重新登陆")
    }
}
