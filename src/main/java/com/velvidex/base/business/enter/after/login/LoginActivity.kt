/*
 * Shows the login screen, where the user starts either a WeChat login or a guest login, and blocks
 * both until the privacy checkbox is ticked. onCreate registers the activity with WXEntryActivity
 * as the WeChat callback and builds the views; initView sets up which images, buttons and hints
 * are visible and the checkbox's starting state. A click goes through checkPrivacyAndLogin, which
 * either calls login at once or first shows LoginHintDialog. Guest login hands off to StepLogin
 * straight away, while WeChat login only starts authorization, and its result comes back later
 * through onSuccess, onFailed or onCancel. The checkBox and anim fields are shared across these
 * methods, and onDestroy unregisters the callback and stops the animation.
 */
package com.velvidex.base.business.enter.after.login

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.StepLogin
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.BgUtils
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.business.wechat.wxapi.WXAPICallBack
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.WechatInstallCheck
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld
import java.lang.ref.WeakReference

class LoginActivity : BaseActivity(), View.OnClickListener, WXAPICallBack {

    /**
     * Holds the agreement state read by agreedPrivacy; while it is null, before initView runs, the
     * user counts as not having agreed.
     */
    private var checkBox: CheckBox? = null
    private val tag = "LoginActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets WeChat results reach onSuccess/onFailed/onCancel; the matching
        // WXEntryActivity.remove call is in onDestroy.
        WXEntryActivity.add(this)
        initView()
        // Delays the stats calls and the notification until the main queue first goes idle, after
        // startup work; returning false removes the handler, so the block runs once.
        Looper.myQueue().addIdleHandler {
            MStatOld.enterLogin()
            MStatNew.openLoginPage()
            NotificationUtils.show(this@LoginActivity)
            false
        }
    }

    override fun onResume() {
        super.onResume()
        DebugPlugin.instance.showDebugPlugin()
    }

    override fun setLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun setImmersionToolbar(): Toolbar? {
        return findViewById(R.id.immersion_toolbar)
    }

    /**
     * Uses the channel-specific background and title when the shell config asks for them,
     * otherwise the bundled drawables.
     */
    private fun initBg() {
        if (ShellConfigUtils.hasLockUseChannelBg()) {
            BgUtils.bgShow(findViewById(R.id.login_bg), findViewById(R.id.login_title))
        } else {
            findViewById<ImageView>(R.id.login_bg).setImageResource(R.drawable.login_bg)
            findViewById<ImageView>(R.id.login_title).setImageResource(R.drawable.login_title)
        }
    }

    private fun initView() {
        initBg()
        // Later steps can override these choices: the block below sets login_title again, and
        // initViewHint, called last, sets the final visibility of login_hint and login_16_up on
        // every path.
        if (GroupUtils.isG10() && FlavorUtils.isClipApp()) {
            findViewById<ImageView>(R.id.login_hint).visibility = View.GONE
            findViewById<ImageView>(R.id.login_16_up).visibility = View.GONE
            findViewById<ImageView>(R.id.login_title).visibility = View.GONE
        }
        if (GroupUtils.isG1() && FlavorUtils.isClipApp()) {
            // The stored flag defaults to true, so the title shows when the key was never written.
            if (MStore.getBoolean("isShowIcon", true)) {
                findViewById<ImageView>(R.id.login_title).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.login_title).visibility = View.GONE
            }
        } else if (GroupUtils.isG7() && FlavorUtils.isClipApp()) {
            findViewById<ImageView>(R.id.login_title).visibility = View.GONE
        }

        val guestLogin = findViewById<Button>(R.id.guest_login)
        // The guest button gets a click listener only when it is shown.
        if (BaseApp.getAppInfo().showGuestLoginButton()) {
            guestLogin.visibility = View.VISIBLE
            guestLogin.setOnClickListener(this)
        } else {
            guestLogin.visibility = View.GONE
        }

        val wxLogin = findViewById<ImageView>(R.id.wechat_login)
        // Only the image changes here; taps still reach the wechat_login branch of onClick, which
        // for a ShenHe flavor passes true and so performs a guest login.
        if (GroupUtils.isG5() && FlavorUtils.isShenHeApp()) {
            wxLogin.setImageResource(R.drawable.login_btn_visitor)
            guestLogin.visibility = View.GONE
        }
        wxLogin.setOnClickListener(this)
        initAnim(wxLogin)

        findViewById<TextView>(R.id.agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy).setOnClickListener(this)
        checkBox = findViewById(R.id.checkbox_login)
        // The first matching rule wins: the three locked or ShenHe cases start unchecked, then a
        // configured shell value is used, and the default is checked.
        if (ChannelUtils.isMarketOppo() && BaseApp.getAppInfo().isLockTwo()) {
            checkBox?.isChecked = false
        } else if (FlavorUtils.isShenHeApp()) {
            checkBox?.isChecked = false
        } else if (FlavorUtils.isTouFangApp() && BaseApp.getAppInfo().isLockTwo()) {
            checkBox?.isChecked = false
        } else if (ShellConfigUtils.checkBoxIsSelected()) {
            checkBox?.isChecked = ShellConfigUtils.getCheckBoxIsSelected()
        } else {
            checkBox?.isChecked = true
        }

        findViewById<TextView>(R.id.textView2).setOnClickListener(this)

        initViewHint()
    }

    private fun initViewHint() {
        val hintView = findViewById<ImageView>(R.id.login_hint)
        val up16View = findViewById<ImageView>(R.id.login_16_up)
        // Precedence: a forced setting first, then the shell's show-hint setting, then the lock
        // state; the hint and the 16-up image always get the same visibility.
        if (ShellConfigUtils.hasForceShowOrHideLoginHint()) {
            val forceShowOrHideLoginHint = ShellConfigUtils.forceShowOrHideLoginHint()
            hintView.visibility = if (forceShowOrHideLoginHint) View.VISIBLE else View.GONE
            up16View.visibility = if (forceShowOrHideLoginHint) View.VISIBLE else View.GONE
            return
        }
        if (ShellConfigUtils.isShowLoginHint()) {
            val consumerIsShowLoginHint = ShellConfigUtils.getShowLoginHint()
            hintView.visibility = if (consumerIsShowLoginHint) View.VISIBLE else View.GONE
            up16View.visibility = if (consumerIsShowLoginHint) View.VISIBLE else View.GONE
        } else {
            if (AppCache.Lock.isLock()) {
                hintView.visibility = View.VISIBLE
                up16View.visibility = View.VISIBLE
            } else {
                hintView.visibility = View.GONE
                up16View.visibility = View.GONE
            }
        }
    }

    /**
     * Keeps the running pulse animation so it can be cancelled on re-init or in onDestroy.
     */
    private var anim: Animator? = null

    /**
     * Listeners are removed before cancel so cancel fires no end or cancel callbacks.
     */
    private fun cleanAnim() {
        anim?.let {
            it.removeAllListeners()
            it.cancel()
        }
        anim = null
    }

    private fun initAnim(view: View) {
        // Cancels any earlier pulse so two endless animators never drive the same view.
        cleanAnim()
        // Each cycle scales 1 → 1.1 → 1 over the 1500 ms set below; INFINITE is set on each child
        // because AnimatorSet has no repeat count of its own.
        val scaleAnimX: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f)
        val scaleAnimY: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f)
        scaleAnimX.repeatCount = ValueAnimator.INFINITE
        scaleAnimY.repeatCount = ValueAnimator.INFINITE
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAnimX, scaleAnimY)
        animatorSet.setDuration(1500)
        animatorSet.setInterpolator(PathInterpolator(0.32f, 0.06f, 0.66f, 0.9f))
        animatorSet.start()
        anim = animatorSet
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.wechat_login -> {
                // Ignores rapid repeat taps; the guest branch below passes an explicit 2000 ms
                // window instead of the default.
                if (!DoubleClick.doubleClick()) {
                    // The click time is recorded before the privacy check, so it is also set when
                    // the dialog then blocks the login.
                    MStatNew.clickWechatLoginTimestamp = MTime.elapsedRealtime
                    MStatNew.hitLoginEvent("ClickWechatLogin", "点击微信登陆")
                    // Clip and ShenHe flavors turn this button into a guest login (true); other
                    // flavors start WeChat.
                    checkPrivacyAndLogin(FlavorUtils.isClipApp() || FlavorUtils.isShenHeApp())
                }
            }

            R.id.guest_login -> {
                if (!DoubleClick.doubleClick(2000L)) {
                    MStatNew.hitLoginEvent("ClickGuestLogin", "点击游客登陆")
                    checkPrivacyAndLogin(true)
                }
            }
            R.id.privacy -> {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
                    BrowserActivity.start(this, MUrlGet.userPrivacyUrl())
                }
            }
            R.id.agreement -> {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                    BrowserActivity.start(this, MUrlGet.userAgreementUrl())
                }
            }
            R.id.textView2 -> {
                // Tapping the label next to the checkbox toggles it, widening the tap target.
                checkBox?.let { it.isChecked = !it.isChecked }
            }
        }
    }

    /**
     * Without consent the dialog opens; agreeing ticks the checkbox and continues with the same
     * login type, and declining leaves the box unchecked and does nothing else.
     */
    private fun checkPrivacyAndLogin(guestLogin: Boolean) {
        if (agreedPrivacy()) {
            login(guestLogin)
        } else {
            LoginHintDialog(this).setListener(object : MCallBackResult<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        checkBox?.isChecked = true
                        login(guestLogin)
                    }
                }
            }).show()
        }
    }

    private fun agreedPrivacy(): Boolean {
        return checkBox?.isChecked == true
    }

    /**
     * Guest login completes synchronously via StepLogin with the guest flag true, while WeChat
     * login only sends the request.
     */
    private fun login(guestLogin: Boolean) {
        if (guestLogin) {
            StepLogin.onLoginSuccess(WeakReference(this), true)
        } else {
            // A null platform instance or a false return both count as a failed start; the install
            // check then picks the message shown.
            if (WXPlatform.instance()?.wxLogin() == true) {
                MStatNew.hitLoginEvent("StartWechatLogin", "发起微信登陆")
            } else {
                // WeChat missing and WeChat present but failing get separate events and toasts.
                if (!WechatInstallCheck.check(this)) {
                    MStatNew.hitLoginEvent("WechatNotInstalled", "尚未安装微信")
                    Toast.makeText(this, "您尚未安装微信，请先安装微信", Toast.LENGTH_SHORT).show()
                } else {
                    MStatNew.hitLoginEvent("StartWechatLoginFailed", "发起微信登陆失败")
                    Toast.makeText(this, "发起微信登陆失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * A blank code is treated as a failure and stops here; only a non-blank code reaches
     * StepLogin, with the guest flag false.
     */
    override fun onSuccess(code: String) {
        super.onSuccess(code)
        if (code.isNullOrBlank()) {
            MLog.e("微信登陆-失败：token code empty")
            MToast.show("登陆失败，请重新登陆")
            MStatNew.hitLoginEvent("WechatLoginFailedTokenEmpty", "微信登陆-失败", "token code empty")
            return
        }
        MStatNew.hitLoginEvent("WechatLoginSuccess", "微信登陆-成功", code)
        MStatOld.wxLoginSuccess()
        StepLogin.onLoginSuccess(WeakReference(this), false, code)
    }

    override fun onFailed() {
        super.onFailed()
        MLog.e("微信登陆-失败")
        Toast.makeText(this, "微信登陆失败", Toast.LENGTH_SHORT).show()
        MStatNew.hitLoginEvent("WechatLoginFailed", "微信登陆-失败")
    }

    override fun onCancel() {
        super.onCancel()
        MLog.e("微信登陆-取消")
        Toast.makeText(this, "微信登陆取消", Toast.LENGTH_SHORT).show()
        MStatNew.hitLoginEvent("WechatLoginCancel", "微信登陆-取消")
    }

    /**
     * Unregisters from WXEntryActivity and stops the endless animation.
     */
    override fun onDestroy() {
        super.onDestroy()
        WXEntryActivity.remove(this)
        cleanAnim()
    }

    override fun setStatusBarFontDark(): Boolean {
        return false
    }

    companion object {

        /**
         * Starting this screen finishes the calling activity, so Back does not return to it.
         */
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
