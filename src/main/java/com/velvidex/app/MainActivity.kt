/*
 * Entry screen that starts debug-mode checking and records an open-app stat, then runs the lock
 * step. When the step reports its result, one of two splash backgrounds is shown and performance
 * data is reported. The lateinit views must be bound in onInitView before the lock callback reads
 * them, or access throws.
 */
package com.velvidex.app

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.enter.before.CheckAbdMode
import com.velvidex.base.business.enter.before.StepLockOne
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.performance.MAppPerformance
import com.velvidex.base.library.tool.stat.MStatNew

import java.lang.ref.WeakReference

class MainActivity : BaseActivity() {

    /**
     * These are two alternative splash backgrounds, and every branch of refreshSplashUi leaves
     * exactly one of them visible.
     */
    private lateinit var aSplash: View
    private lateinit var bSplash: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 记录设备是否开启调试模式
        CheckAbdMode.initCheckAdb(this)
        MStatNew.hitOpenApp()
        // 设备状态检测
        StepLockOne(WeakReference(this)).setLockListener(object : MCallBackResult<Boolean> {
            override fun onResult(result: Boolean) {
                // result is the lock state, and it decides which splash to show.
                refreshSplashUi(result)
                MAppPerformance.reportImmediately()
            }
        }).doStep()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放调试模式检测
        CheckAbdMode.releaseCheckAdb(this)
    }

    private fun refreshSplashUi(isLock: Boolean) {
        // When the shell config sets the splash background, it overrides the flavor and channel
        // rules below.
        val useShellConfig = ShellConfigUtils.configSplashBg()
        if (useShellConfig) {
            if (ShellConfigUtils.forceUseGameBg()) {
                aSplash.visibility = View.GONE
                bSplash.visibility = View.VISIBLE
            } else {
                aSplash.visibility = View.VISIBLE
                bSplash.visibility = View.GONE
            }
            return
        }

        // The TouFang flavor or the OPPO market shows B whatever the lock state; a non-OPPO market
        // build shows A only when locked. For example, a non-OPPO market build with isLock false
        // reaches the last branch and shows B.
        if (FlavorUtils.isTouFangApp() || ChannelUtils.isMarketOppo()) {
            aSplash.visibility = View.GONE
            bSplash.visibility = View.VISIBLE
        } else if (FlavorUtils.isMarketAppNonOppo() && isLock) {
            aSplash.visibility = View.VISIBLE
            bSplash.visibility = View.GONE
        } else {
            aSplash.visibility = View.GONE
            bSplash.visibility = View.VISIBLE
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onInitView() {
        super.onInitView()
        aSplash = findViewById(R.id.view_a_bg)
        bSplash = findViewById(R.id.view_b_bg)
    }

    override fun setImmersionToolbar(): Toolbar? {
        return null
    }
}
