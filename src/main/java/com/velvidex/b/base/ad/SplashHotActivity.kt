/*
 * Shows a splash ad in a full-screen activity and finishes the activity when the ad is clicked,
 * dismissed or fails, or when a fallback countdown runs out. onInitView starts the ad load and
 * then the countdown. A successful load cancels the countdown, so from then on only the ad's own
 * events close the screen, and onDestroy cancels it as well. Every exit path goes through close.
 */
package com.velvidex.b.base.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.velvidex.b.base.R
import com.velvidex.b.base.ad.base.G15710AdSplash
import com.velvidex.b.base.ad.interfaces.ISplashEvent
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.stat.MStatNew

class SplashHotActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.layout_splash;
    }

    private var mContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning false removes the idle handler, so the statistic is sent once: the first time
        // the main queue goes idle after creation.
        Looper.myQueue().addIdleHandler {
            MStatNew.openSplashAd()
            false
        }
    }

    override fun onInitView() {
        super.onInitView()
        mContainer = findViewById(R.id.layout_splash_container);
        loadAd()
        initToHomeTimer()
    }

    private fun loadAd() {
        val activity = this;
        // The container passed here is the frame looked up in onInitView, so mContainer must be
        // assigned before loadAd runs.
        G15710AdSplash.with(this, "hotSplash", 0, mContainer, Pos.SPLASH, object : ISplashEvent() {
            override fun click() {
                close();
            }

            override fun dismiss() {
                close();
            }

        })
                .successCall { data -> activity.tryCloseTimer() }
                .errorCall { s -> activity.close() }.load()
    }

    private var timer: ToHomeTimer? = null;

    private fun initToHomeTimer() {
        try {
            if (timer == null)
                // CountDownTimer takes the timeout in milliseconds. With 3000 it ticks every 1000
                // ms, onTick ignores each tick, and onFinish closes the screen at 3000 ms. If
                // building or starting the timer throws, the exception is printed and no countdown
                // runs.
                timer = ToHomeTimer(AppCache.Group.data.splashAdTimeOut.toLong(), 1000).apply {
                    start()
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class ToHomeTimer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(l: Long) {}

        override fun onFinish() {
            close()
            timer = null
        }
    }

    private fun tryCloseTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * A click, a dismiss, a load error and timer expiry can each call this. The isDestroyed check
     * keeps finish from running on an activity that is already destroyed.
     */
    private fun close() {
        if (!isDestroyed) {
            finish()
        }
    }

    override fun onDestroy() {
        tryCloseTimer()
        super.onDestroy()
    }

    companion object {
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, SplashHotActivity::class.java))
        }
    }

    override fun setImmersionToolbar(): Toolbar? {
        return null;
    }

}
