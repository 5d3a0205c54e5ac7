package com.pririrex.monitor.utils

interface IAppLifecycleListener {
    fun onEnterBackground()
    fun onEnterForeground()
}
