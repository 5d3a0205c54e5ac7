/*
 * Ties the game activity to a JS bridge. init stores the activity and bridge, shows a full-screen
 * loading layout and records open-game stats. After the main thread first goes idle, it waits
 * three seconds, then may show the real-name dialog and a notification. Resume and pause toggle
 * the foreground flag, and the JS call and container lookup forward to the bridge, doing nothing
 * until init sets it. init must run before anything reads gameActivity, because the lateinit
 * property throws when it is unset.
 */
package com.velvidex.b.base.js.base

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.tool.RealNameUtils
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MAppPerformance
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld

class GameHandler {

    companion object {
        /**
         * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var gameActivity: Activity//游戏窗口
            private set
        /**
         * True from onActivityResume until the next onActivityPause.
         */
        var onAppActivityFronted = false//窗口是否处于前台
        /**
         * One shared instance, built under a lock on first access.
         */
        val instance: GameHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GameHandler() }
    }

    private var bridge: IBridge? = null

    /**
     * Kept so hideStartLoadingView can hide the view that showStartLoadingView added; while it is
     * still null, hiding does nothing.
     */
    private var loadingView: View? = null//启动loading图

    private val tag = "GameHandler"

    /**
     * Bound to the main looper, so the delayed dialog step runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())


    fun init(activity: Activity, bridge: IBridge) {
        gameActivity = activity
        this.bridge = bridge
        // Must come after gameActivity is assigned, because showStartLoadingView reads it.
        onOpenGamePage()
        //view初始化后方法
        activity.runOnUiThread {
            MAppPerformance.reportPeriodic() //上报手机的性能
            //主线程空闲后延迟执行
            Looper.myQueue().addIdleHandler {
                handler.postDelayed({
                    if (shouldShowRealNameDialog()) {
                        RealNameUtils.showRealNameDialog(activity)
                    }
                    NotificationUtils.show(activity)
                }, 3 * 1000)
                false
            }
        }
    }

    /**
     * Worked cases: locked with no config gives true; locked with config present but disabled
     * gives false; unlocked always gives false.
     */
    private fun shouldShowRealNameDialog(): Boolean {
        val hasRealNameAuthConfig = ShellConfigUtils.hasRealNameAuthConfig()
        val realNameAuthEnabled = ShellConfigUtils.isRealNameAuthEnabled()

        //如果锁了  没有配置实名认证或者配置开启了实名认证
        return AppCache.Lock.isLock() && (!hasRealNameAuthConfig || realNameAuthEnabled)
    }

    fun onNewIntent() {
        MixAdManager.adSdkIsValid()
    }

    fun onActivityResume() {
        onAppActivityFronted = true
        DebugPlugin.instance.showDebugPlugin(5000)//显示Debug窗口
    }

    fun onActivityPause() {
        onAppActivityFronted = false
    }

    private fun onOpenGamePage() {
        showStartLoadingView()
        MStatOld.enterGame()
        MStatNew.hitOpenGame()
    }


    //--------------Native调用JS--------------
    fun nativeCallJsFunction(function: String?, jsonData: String?) {
        bridge?.nativeCallJsFunction(function, jsonData)
    }

    fun getContainer(): ViewGroup? {
        return bridge?.getContainer()
    }

    /**
     * 显示启动loading图
     */
    private fun showStartLoadingView() {
        gameActivity.run {
            runOnUiThread {
                MLog.d(tag, "showStartLoadingView")
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // The lock state picks which loading layout is shown.
                val layoutResId = if (AppCache.Lock.isLock()) {
                    R.layout.layout_load_bg_lock
                } else {
                    R.layout.layout_load_bg
                }
                loadingView =
                    LayoutInflater.from(this).inflate(layoutResId, null)
                // The MATCH_PARENT params make the view cover the activity's existing content.
                addContentView(loadingView, layoutParams)
            }
        }


    }

    /**
     * 隐藏加载view，结束前
     */
    fun hideStartLoadingView() {
        gameActivity.runOnUiThread {
            MLog.d(tag, "hideStartLoadingView")
            // The view is only set to GONE and stays in the view hierarchy.
            loadingView?.visibility = View.GONE
        }

    }

    /**
     * 游戏加载完成并开始时调用
     */
    fun onGameLoadOverAndStart(hotUpdateTime: Int) {
        MLog.d(tag, "onGameLoadOverAndStart")
        // The hot-update time is passed to the stat call unchanged.
        MStatNew.hitGameLoadOver(hotUpdateTime)
    }


}
