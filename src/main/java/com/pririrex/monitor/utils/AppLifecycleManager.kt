package com.pririrex.monitor.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alimm.tanx.core.TanxCoreSdk
import java.util.concurrent.CopyOnWriteArrayList

object AppLifecycleManager : Application.ActivityLifecycleCallbacks {
    private val listeners = CopyOnWriteArrayList<IAppLifecycleListener>()
    private var started = 0
    private var registered = false

    fun addListener(listener: IAppLifecycleListener) {
        listeners.add(listener)
        val app = TanxCoreSdk.getApplication()
        if (!registered && app is Application) {
            registered = true
            app.registerActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) listeners.forEach { it.onEnterForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) listeners.forEach { it.onEnterBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
