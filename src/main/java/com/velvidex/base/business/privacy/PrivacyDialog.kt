/*
 * Shows the non-cancellable privacy consent dialog and reports the user's choice to the listener
 * set through setListener. Agree always reports true. Close and disagree report false only when
 * BaseApp.appInfo.showPrivacyConfirm() is true. Otherwise they finish the host activity and the
 * listener is never called. The hint text carries three clickable spans that open the user
 * agreement, privacy policy and third-party sharing pages in BrowserActivity.
 */
package com.velvidex.base.business.privacy

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.log.MLog

class PrivacyDialog(private var activity: Activity) : Dialog(activity) {

    /**
     * Read only when a button is tapped, so it can be set any time before then; if it is still
     * null, the choice is dropped.
     */
    private var listener: MCallBackResult<Boolean>? = null
    private val tag = "PrivacyDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_privacy_dialog)
        // Back presses and outside touches cannot close the dialog, so one of the three buttons is
        // the only way out.
        setCancelable(false)
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }


        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // dismiss runs before the callback, so the dialog is already closing when the listener
            // reacts.
            dismiss()
            listener?.onResult(true)
        }
        findViewById<Button>(R.id.privacy_close).setOnClickListener {
            dismiss()
            // With the confirm step enabled, false goes to the listener so the caller can follow
            // up; without it, the host activity is closed directly.
            if (BaseApp.appInfo.showPrivacyConfirm()) {
                listener?.onResult(false)
            } else {
                activity.finish()
            }
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            // Uses the same branch as the close button, so both ways of declining behave the same.
            if (BaseApp.appInfo.showPrivacyConfirm()) {
                listener?.onResult(false)
            } else {
                activity.finish()
            }
        }

        //隐私文本
        val contentPrivacy =
            context.getString(R.string.privacy_content, BaseApp.appInfo.appName())
        findViewById<TextView>(R.id.tv_privacy_content).text = contentPrivacy


        //隐私链接
        findViewById<TextView>(R.id.tv_privacy_hint).let {
            // LinkMovementMethod routes taps on this TextView to the ClickableSpans; without it
            // the links would not respond.
            it.movementMethod = LinkMovementMethod.getInstance()
            val content = context.getString(R.string.privacy_hint)
            it.text = initContentClick(content)
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun setListener(listener: MCallBackResult<Boolean>): PrivacyDialog {
        this.listener = listener
        return this
    }

    /**
     * Each key is found with indexOf and spans from its start to start plus key length. For
     * example, if 《用户协议》 (6 chars) starts at 10, the span covers 10 up to 16. Only the first
     * occurrence of each key is linked.
     */
    private fun initContentClick(
        content: String,
    ): SpannableString {
        val clickTitleKey = "《用户协议》"
        val index = content.indexOf(clickTitleKey)
        val span = SpannableString(content)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the page only when DoubleClick.doubleClick() returns false; otherwise the
                // tap is ignored.
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                    BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // The colour comes from getColor, so all three links share the shell-configured
                // colour.
                ds.color = context.getColor(getColor())
                ds.isFakeBoldText = true
                ds.isUnderlineText = false // 去除超链接的下划线
            }
        }, index, index + clickTitleKey.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)

        val clickTitleKey1 = "《隐私政策》"
        val index1 = content.indexOf(clickTitleKey1)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
                    BrowserActivity.start(activity, MUrlGet.userPrivacyUrl())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(getColor())
                ds.isFakeBoldText = true
                ds.isUnderlineText = false // 去除超链接的下划线
            }
        }, index1, index1 + clickTitleKey1.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)


        val clickTitleKey3 = "《三方共享清单》"
        val index3 = content.indexOf(clickTitleKey3)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击三方共享清单: ${MUrlGet.thirdShareUrl()}")
                    BrowserActivity.start(activity, MUrlGet.thirdShareUrl())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(getColor())
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, index3, index3 + clickTitleKey3.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * A result of 0 from ShellConfigUtils falls back to R.color.color_privacy; any other value is
     * passed to context.getColor as a colour resource id.
     */
    private fun getColor(): Int {
        val color = ShellConfigUtils.getColorIdPrivacyDialogUrlLink()
        return if (color == 0) R.color.color_privacy else color
    }
}
