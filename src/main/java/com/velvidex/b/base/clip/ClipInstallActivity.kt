/*
 * Shows an install-progress screen. A Lottie animation plays for 1.5 seconds; then it is hidden,
 * the iv_right image scales in, the button group appears and the status text is set. The left
 * button only closes the screen. The right button closes it, tells the JS side to run
 * restLoadCocos and opens the login screen. The app-name view is visible only when
 * ClipConfig.isShowAppName is true.
 */
package com.velvidex.b.base.clip

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group

import com.airbnb.lottie.LottieAnimationView
import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp

class ClipInstallActivity : BaseActivity() {
    private var lottieView: LottieAnimationView? = null
    private var ivRight: ImageView? = null
    private var tvStatus: TextView? = null
    private var group: Group? = null
    private var tvLeft: TextView? = null
    private var tvRight: TextView? = null
    private var tvName: TextView? = null
    companion object {
        @JvmStatic
        fun start(context: Activity) {
            context.startActivity(Intent(context, ClipInstallActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_clip_install
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

    private fun initView() {
        lottieView = findViewById(R.id.lottie_view)
        ivRight = findViewById(R.id.iv_right)
        group = findViewById(R.id.group)
        tvStatus = findViewById(R.id.tv_status)
        tvLeft = findViewById(R.id.tv_left)
        tvRight = findViewById(R.id.tv_right)
        tvName = findViewById(R.id.tv_app_name)
        lottieView?.playAnimation()
        // The no-argument Handler uses the looper of the calling thread, which is the main thread
        // here because initView runs from onCreate; the 1500 ms delay sets how long the animation
        // plays.
        Handler().postDelayed({
            lottieView?.cancelAnimation()
            lottieView?.visibility = View.INVISIBLE
            ivRight?.visibility = View.VISIBLE
            group?.visibility = View.VISIBLE
            showRight(ivRight)
            tvStatus?.text = "安装完成"
        }, 1500)
        tvLeft?.setOnClickListener { finish() }
        tvRight?.setOnClickListener {
            // finish() only schedules closing, so the JS call and login launch below still run
            // from this activity.
            finish()
            NativeCallJs.G1710.callJsFunction("restLoadCocos", "")
            BaseApp.getAppFunc().openLoginActivity(this)
        }

        if (ClipConfig.isShowAppName) {
            tvName?.visibility = View.VISIBLE
        } else {
            tvName?.visibility = View.GONE
        }

    }

    /**
     * Scales the view from zero to full size on both axes over 500 ms at a linear rate. Returns
     * the started animator, or null when the view is missing.
     */
    private fun showRight(view: View?): Animator? {
        if (view == null) return null
        val animator = ObjectAnimator.ofPropertyValuesHolder(
                view, PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f)
        )
        animator.duration = 500
        animator.interpolator = LinearInterpolator()
        animator.start()
        return animator
    }
}
