/*
 * Provides the abstract application base that fills shared static state when the process starts
 * and reports app and activity lifecycle events. onCreate stores the instance and takes the three
 * injected info objects from the subclass. It copies app metadata into BuildConfigBase, then
 * registers an AppLifecycleObserver and starts several helpers. The observer flips
 * isAppForeground, measures foreground and background spans from two timestamps, remembers the
 * last started activity and triggers the hot splash ad on each return to the foreground. The
 * companion accessors read lateinit fields, so they throw until onCreate has assigned them.
 */
package com.velvidex.base.business.base

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.meltezo.base.sdk.BuildConfigBase
import com.meltezo.base.sdk.log.ApmReport
import com.meltezo.base.sdk.log.LogReportManager
import com.meltezo.base.sdk.util.ContextUtils
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.info.IAppFunc
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.utlis.MAppUseTimeUtils
import com.velvidex.base.library.tool.MEmulator
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MBattery
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew

import java.lang.ref.WeakReference

import kotlin.ReplaceWith

abstract class BaseApp : Application() {

    companion object {
        const val TAG = "BaseApp"

        /**
         * Set in onCreate and -1 until then; it is included in the stat and log messages below.
         */
        var mPid: Int = -1
        lateinit var instance: BaseApp
        lateinit var appInfo: IAppInfo
        lateinit var appFunc: IAppFunc
        lateinit var adInfo: IAdInfo
        @JvmName("instanceOf") fun getInstance() = instance
        @JvmName("appInfoOf") fun getAppInfo() = appInfo
        @JvmName("appFuncOf") fun getAppFunc() = appFunc
        @JvmName("adInfoOf") fun getAdInfo() = adInfo

        fun isDebug(): Boolean = appInfo.isDebug()
        val isDebug @JvmName("debug") get() = isDebug()

        // 应用程序是否处于前台
        @get:JvmName("appForeground") var isAppForeground = true
        fun isAppForeground() = isAppForeground

        /**
         * Both values come from MTime.getElapsedRealtime. A background timestamp of 0 means the
         * app has not yet gone to the background in this process.
         */
        private var appEnterForegroundTimestamp: Long = 0L
        private var appEnterBackgroundTimestamp: Long = 0L

        private var topActivityWeak: WeakReference<Activity>? = null

        /**
         * Returns the activity that most recently reached onStarted, or null if none has, or if it
         * has been garbage collected.
         */
        val topActivity: Activity?
            get() = topActivityWeak?.get()
    }

    /**
     * Works asynchronously: it logs and counts the request now, and after 500 ms on the main
     * thread it launches the main activity and kills this process. Code after this call still
     * runs.
     */
    fun restart(reason: String) {
        MLog.d(TAG, "[lifecycle]call restart: $reason")
        MStatNew.hitCallRestart(reason)

        // 延迟 500ms 重启
        Handler(Looper.getMainLooper()).postDelayed({
            MLog.d(TAG, "[lifecycle]run call restart: $reason")
            val intent = Intent()
            intent.setComponent(ComponentName(packageName, "com.velvidex.app.MainActivity"))
            // NEW_TASK is required to start an activity from a non-activity context. With
            // CLEAR_TASK, the launched activity becomes the root of a cleared task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

            // 杀死当前进程
            Process.killProcess(Process.myPid())
        }, 500)
    }

    abstract fun injectAppInfo(): IAppInfo

    abstract fun injectAppFunc(): IAppFunc

    abstract fun injectAdInfo(): IAdInfo

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.d(TAG, "attachBaseContext called, pid=${Process.myPid()}")
        ContextUtils.init(this)
    }

    override fun onCreate() {
        super.onCreate()
        mPid = Process.myPid()
        Log.d(TAG, "[lifecycle] onCreate called, pid=${mPid}")

        // This must precede the AppLifecycleObserver construction, because its init block
        // registers callbacks through instance.
        BaseApp.instance = this

        // These are assigned before anything reads them: initBuildConfig and isDebug use appInfo,
        // and the observer's onStart uses adInfo.
        appInfo = injectAppInfo()
        adInfo = injectAdInfo()
        appFunc = injectAppFunc()

        // 初始化 隐私合规 ~ 前所有需要初始化的 sdk
        BaseSdk.initBeforePrivacy()

        // 初始化 BuildConfigBase
        initBuildConfig(appInfo)

        LogReportManager.getInstance().init(this)

        // 进程生命周期监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        // 神策sdk
        MStat.initSensorSdk()

        // 启动时触发一次模拟器检测
        MEmulator.check(instance)

        // 注册电池广播接收器
        MBattery.registerReceiver(instance)

        // 启动 App 使用时长周期性上报
        MAppUseTimeUtils.reportAppUseTimePeriodic()
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onLowMemory()", "android.app.Application"))
    override fun onLowMemory() {
        super.onLowMemory()
        MStatNew.hitAppAction("onLowMemory, pid=$mPid")
        Log.d(TAG, "[lifecycle] onLowMemory called,pid=${mPid}")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        MStatNew.hitAppAction("onTrimMemory, pid=$mPid, level=$level")
        Log.d(TAG, "[lifecycle] onTrimMemory called,pid=${mPid}, level=$level")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isDebug()) {
            MLog.d(TAG, "onConfigurationChanged")
        } else {
            ApmReport.reportLifecycle(BaseApp.mPid, "app", "onConfigurationChanged")
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        MStatNew.hitAppAction("onTerminate, pid=$mPid")
        Log.d(TAG, "onTerminate called,pid=${mPid}")
    }

    /**
     * Copies metadata from appInfo into static BuildConfigBase fields. USER_ID is read from
     * AppCache instead, once at startup.
     */
    private fun initBuildConfig(appInfo: IAppInfo) {
        BuildConfigBase.DEBUG = appInfo.isDebug()
        BuildConfigBase.APP_NAME = appInfo.appName()
        BuildConfigBase.APP_PRODUCT = appInfo.product()
        BuildConfigBase.APP_ID = appInfo.appId()
        BuildConfigBase.PKG_ID = appInfo.pkgId()
        BuildConfigBase.PKG_NAME = appInfo.applicationId()
        BuildConfigBase.CHANNEL = appInfo.channel()
        BuildConfigBase.FLAVOR = appInfo.flavor()
        BuildConfigBase.PROJECT_GROUP = appInfo.group()
        BuildConfigBase.AD_SDK_VERSION_NAME = appInfo.adSdkVersion()
        BuildConfigBase.USER_ID = AppCache.User.userId
        BuildConfigBase.DEVICE_ID = appInfo.deviceId()
        BuildConfigBase.VERSION_NAME = appInfo.appVersion()
        BuildConfigBase.VERSION_CODE = appInfo.appVersionCode()
    }

    inner class AppLifecycleObserver : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
        /**
         * Shadows the companion's mPid and stays -1 until the process lifecycle onCreate sets it.
         * Activity reports use whatever value it holds at that moment.
         */
        private var mPid = -1
        private val app = "app"

        init {
            instance.registerActivityLifecycleCallbacks(this)
        }

        /**
         * Debug builds log locally. Otherwise the event goes to ApmReport with the pid, where type
         * is "app" or an activity's simple class name.
         */
        private fun report(type: String, msg: String) {
            if (isDebug()) {
                MLog.d(TAG, msg)
            } else {
                ApmReport.reportLifecycle(mPid, type, msg)
            }
        }

        // 应用创建
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            mPid = Process.myPid()
            report(app, "onCreate")
        }

        // 应用回到前台或从后台短暂返回时调用
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            report(app, "onResume")
        }

        // 应用即将进入后台或被其他应用部分遮挡时调用
        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            report(app, "onPause")
        }

        // 应用即将退出前台时调用
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)

            // 应用切换到后台
            isAppForeground = false

            // The span runs from the last onStart. For example, foreground at 25000 and background
            // at 40000 give 15000, in MTime's units.
            appEnterBackgroundTimestamp = MTime.getElapsedRealtime()
            val stayTime = appEnterBackgroundTimestamp - appEnterForegroundTimestamp
            MStatNew.hitAppBackground(stayTime)
            report(app, "onStop | App退入后台 app在前台时长=$stayTime")
        }

        // 应用进入前台时调用
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

            // 应用切换到前台
            isAppForeground = true

            appEnterForegroundTimestamp = MTime.getElapsedRealtime()
            // On the first start the background timestamp is still 0, so the duration is 0 rather
            // than the raw clock value. For example, background at 40000 and foreground at 52000
            // give 12000, which is passed to the stats and to showSplashHotActivityAd.
            val inBackgroundDuration = if (appEnterBackgroundTimestamp != 0L) appEnterForegroundTimestamp - appEnterBackgroundTimestamp else 0L
            MStatNew.hitAppForeground(inBackgroundDuration)
            report(app, "onStart | App进入前台 app在后台时长=$inBackgroundDuration")

            // 热启动开屏广告
            adInfo.showSplashHotActivityAd(inBackgroundDuration)
        }

        // 应用销毁
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            report(app, "onDestroy")
        }

        // Activity 生命周期

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            // simpleName is null for anonymous classes, and the template then yields the text
            // "null" as the type.
            val activityName = activity::class.simpleName
            report("$activityName", "onCreated")
        }

        override fun onActivityStarted(activity: Activity) {

            val activityName = activity::class.simpleName
           // Each start replaces the weak reference, so topActivity gives the last activity to
           // reach onStarted.
           report("$activityName", "onStarted")

            // 保存最后一个实例
            topActivityWeak = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) {

            val activityName = activity::class.simpleName
            report("$activityName", "onResumed")
        }

        override fun onActivityPaused(activity: Activity) {

            val activityName = activity::class.simpleName
            report("$activityName", "onPaused")
        }

        override fun onActivityStopped(activity: Activity) {

            val activityName = activity::class.simpleName
            report("$activityName", "onStopped")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            val activityName = activity::class.simpleName
            report("$activityName", "onSaveInstanceState")
        }

        override fun onActivityDestroyed(activity: Activity) {

            val activityName = activity::class.simpleName
            report("$activityName", "onDestroyed")
        }
    }
}
