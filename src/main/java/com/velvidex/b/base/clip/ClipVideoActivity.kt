/*
 * Plays the clip video cached by LoadClipAd while a countdown, sized to the video's duration,
 * shows the seconds left and then turns its label into a close button. A separate download button
 * runs a three-second 0–100 animation on a progress bar. When the animation ends,
 * JsCallNative.isShowIcon() decides between opening ClipInstallActivity and stopping playback,
 * calling the JS function restLoadCocos and opening login. The same flag decides whether the
 * header shows the app name or a generic game label. Playback follows the lifecycle: it pauses in
 * onPause, resumes in onResume, and stops with the timer in onDestroy.
 */
package com.velvidex.b.base.clip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.Toast
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.widget.RadiusImageView
import kotlin.jvm.JvmStatic

class ClipVideoActivity : BaseActivity() {

    private val TAG = "ClipVideoActivity"
    private var cashVideo: VideoView? = null
    private var tvTime: TextView? = null
    /**
     * Stays null when no video is cached, and the lifecycle methods' safe calls then do nothing.
     */
    private var videoPlayerManager: VideoPlayerManager? = null
    private var countDownTimer: CountDownTimer? = null
    private var riHead: RadiusImageView? = null
    private var tvName: TextView? = null
    private var tvProgress: TextView? = null
    private var shapeProgerss: ProgressBar? = null

    companion object {

        @JvmStatic
        fun start(context: Activity) {
            // Carries no extras; the video comes from LoadClipAd's cache instead.
            context.startActivity(Intent(context,ClipVideoActivity::class.java))
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_clip_video
    }

    override fun setImmersionToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.immersion_toolbar)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        cashVideo = findViewById(R.id.cash_video)
        tvTime = findViewById<TextView>(R.id.tv_time)

        val videoData = LoadClipAd.instance().getCacheVideo()
        val videoUrl = videoData?.videoUrl
        // Without a cached URL the activity closes, and the return leaves the player and timer
        // unset.
        if(videoUrl.isNullOrEmpty()){
            Toast.show("还没有视频资源")
            MLog.e(TAG,"还没有视频资源")
            finish()

            return
        }
        // Assumes the layout contains R.id.cash_video; otherwise the !! throws.
        videoPlayerManager = VideoPlayerManager(this,cashVideo!!)
        videoPlayerManager?.playVideo(videoUrl)
        // A missing duration becomes 0, and the timer then finishes without showing seconds.
        val duration = videoData?.duration?:0L

        // 创建一个倒计时对象
        countDownTimer = object : CountDownTimer(duration, 1000) {
            // 每秒执行一次
            override fun onTick(millisUntilFinished: Long) {
                // 更新剩余秒数
                tvTime?.text = "奖励将于" + millisUntilFinished / 1000 + "秒后发放"
            }

            // 倒计时结束时执行
            override fun onFinish() {
                MLog.d(TAG,"onFinish")
                // The label becomes an image-only button, and only from this point can a tap close
                // the activity.
                tvTime?.setBackgroundResource(R.drawable.bg_ad_ok)
                tvTime?.text = ""
                tvTime?.setOnClickListener {
                    MLog.d(TAG,"click finish")
                    finish()
                }
            }
        }

        countDownTimer?.start()


        tvProgress = findViewById<TextView>(R.id.tv_progress)
        shapeProgerss = findViewById<ProgressBar>(R.id.shape_progerss)
        tvProgress?.text = "点击下载"
        // The first tap starts the animation, and startDown clears this listener so it cannot
        // restart.
        tvProgress?.setOnClickListener {
            startDown()
        }

        riHead = findViewById<RadiusImageView>(R.id.ri_head)
        tvName = findViewById<TextView>(R.id.tv_name)

        // When isShowIcon() is false the head image is hidden and a generic label built from
        // clip_game_type_tip is shown; otherwise the app's own name is shown.
        if(!JsCallNative.isShowIcon()){
            riHead?.visibility = View.GONE
            val appName =  resources.getString(R.string.clip_game_type_tip)
            tvName?.text = "超好玩儿的$appName" + "游戏"

        }else{
            val appName =  BaseApp.getAppInfo().appName()
            tvName?.text = appName
        }
        // Name visibility is decided separately from the text chosen above.
        if(ClipConfig.isShowAppName){//是否显示名称
            tvName?.visibility = View.VISIBLE
        }else{
            tvName?.visibility = View.GONE
        }

    }

    private fun startDown(){
        // Removes the button background and tap handling while the progress runs.
        tvProgress?.setBackgroundResource(0)
        tvProgress?.setOnClickListener(null)
        // Progress depends only on elapsed animation time; each update writes the same value to
        // the bar and the label, for example 42 becomes "42%".
        val valueAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = 3000
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Int
                shapeProgerss?.progress  = progress
                tvProgress?.text = "$progress%"
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    MLog.d(TAG, "--onAnimationEnd--")
                    // The flag is read when the animation ends, not when it starts.
                    if(JsCallNative.isShowIcon()){
                        MLog.d(TAG, "--onAnimationEnd--isShowIcon--")
                        tvProgress?.text = "点击安装"
                        tvProgress?.setOnClickListener {
                            MLog.d(TAG, "--onAnimationEnd--安装--")
                            // Pauses rather than stops, so onResume can continue playback on
                            // return.
                            videoPlayerManager?.pause()
                            ClipInstallActivity.start(this@ClipVideoActivity)
                        }
                    }else{
                        MLog.d(TAG, "--onAnimationEnd--goLogin--")
                        // Stops playback before leaving for the login screen.
                        videoPlayerManager?.stopVideo()
                        NativeCallJs.G1710.callJsFunction("restLoadCocos","")
                        BaseApp.getAppFunc().openLoginActivity(this@ClipVideoActivity)
                    }


                }
            })
        }
        valueAnimator.start()
    }

    override fun onPause() {
        super.onPause()
        videoPlayerManager?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayerManager?.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onTick and onFinish from touching views after destruction.
        countDownTimer?.cancel()
        countDownTimer = null
        videoPlayerManager?.stopVideo()
    }

}
