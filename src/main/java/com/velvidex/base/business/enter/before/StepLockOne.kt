package com.velvidex.base.business.enter.before

import android.app.Activity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.BaseSdk
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.LockOne
import com.velvidex.base.business.net.bean.LockTwo
import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.privacy.PrivacyDialog
import com.velvidex.base.business.privacy.PrivacyDialogConfirm
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import java.lang.ref.WeakReference

/**
 * 启动步骤：锁1 -> 隐私 -> 锁2 -> 通用配置 -> 广告SDK -> 登录/游戏
 */
class StepLockOne(private val activityWeak: WeakReference<Activity>) {

    private val tag = "StepLockOne"
    private var lockListener: MCallBackResult<Boolean>? = null

    fun setLockListener(listener: MCallBackResult<Boolean>): StepLockOne {
        lockListener = listener
        return this
    }

    fun doStep() {
        val start = MTime.elapsedRealtime
        MStatNew.hitEnterStep("lockOne", true)
        MNet.checkLockOne(object : MCallbackNet<LockOne> {
            override fun onSuccess(result: LockOne) {
                MLog.d(tag, "锁1：$result")
                AppCache.Lock.lockOne = result.lock
                if (!result.hostSuffix.isNullOrBlank()) NetHost.currentHostSuffix = result.hostSuffix
                onLockOne(start)
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e(tag, "锁1失败：$errorCode $errorInfo")
                onLockOne(start)
            }
        })
    }

    private fun onLockOne(start: Long) {
        MStatNew.hitEnterStep("lockOne", false, start)
        lockListener?.onResult(AppCache.Lock.lockOne)
        val activity = activityWeak.get() ?: return
        if (MStore.getBoolean("app_first_open", true)) {
            PrivacyDialog(activity).setListener(object : MCallBackResult<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) agreePrivacy() else PrivacyDialogConfirm(activity).setListener(object : MCallBackResult<Boolean> {
                        override fun onResult(result: Boolean) {
                            if (result) agreePrivacy() else activity.finish()
                        }
                    }).show()
                }
            }).show()
        } else {
            initAfterPrivacy()
        }
    }

    private fun agreePrivacy() {
        MStore.putBoolean("app_first_open", false)
        initAfterPrivacy()
    }

    private fun initAfterPrivacy() {
        BaseSdk.initAfterPrivacy(object : MCallBackProcess {
            override fun onProcessComplete() {
                checkLockTwo()
            }
        })
    }

    private fun checkLockTwo() {
        val start = MTime.elapsedRealtime
        MStatNew.hitEnterStep("lockTwo", true)
        MNet.checkLockTwo(object : MCallbackNet<LockTwo> {
            override fun onSuccess(result: LockTwo) {
                MLog.d(tag, "锁2：$result")
                AppCache.Lock.lockTwo = result.locked
                AppCache.AdSdkControl.sdkInitType = result.sdkInitType
                BaseApp.appFunc.setAdActionBlackList(result.skipEventActionList.toMutableList())
                MStatNew.hitEnterStep("lockTwo", false, start)
                getCommonConfig()
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e(tag, "锁2失败：$errorCode $errorInfo")
                MStatNew.hitEnterStep("lockTwo", false, start)
                getCommonConfig()
            }
        })
    }

    private fun getCommonConfig() {
        val start = MTime.elapsedRealtime
        MStatNew.hitEnterStep("commonConfig", true)
        MNet.getCommonConfig(object : MCallbackNet<CommonConfig> {
            override fun onSuccess(result: CommonConfig) {
                AppCache.Group.data = result
                MStatNew.hitEnterStep("commonConfig", false, start)
                enter()
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e(tag, "通用配置失败：$errorCode $errorInfo")
                MStatNew.hitEnterStep("commonConfig", false, start)
                enter()
            }
        })
    }

    private fun enter() {
        if (AppCache.User.isLogin()) BaseApp.appFunc.initAdSdk() // 未登录时登录后初始化(需 userId)
        BaseApp.appFunc.initClipAppData() // 游戏 fakeVideo 用的假广告视频
        val activity = activityWeak.get() ?: return
        when {
            AppCache.Lock.isLock() && BaseApp.appInfo.containA() -> BaseApp.appFunc.openAPage(activity)
            AppCache.User.isLogin() -> BaseApp.appFunc.openGamePage(activity)
            else -> BaseApp.appFunc.openLoginActivity(activity)
        }
    }
}
