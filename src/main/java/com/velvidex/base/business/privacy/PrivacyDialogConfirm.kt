/*
 * Shows the non-cancellable second-step consent dialog. Agree reports true and disagree reports
 * false to the listener from setListener, each after dismissing. Unlike PrivacyDialog, neither
 * button finishes the activity, so the caller alone decides what false means. Its text links two
 * documents, the user agreement and the privacy policy, and each opens in BrowserActivity.
 */
package com.velvidex.base.business.privacy

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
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
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.log.MLog

class PrivacyDialogConfirm(private val activity: Activity) : Dialog(activity) {

    /**
     * Read only at tap time; if it is still null, the user's choice is lost, so call setListener
     * before showing.
     */
    private var listener: MCallBackResult<Boolean>? = null
    private val tag = "PrivacyDialogConfirm"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_privacy_dialog_confirm)
        // Back presses and outside touches cannot close the dialog, so agree or disagree is the
        // only way out.
        setCancelable(false)
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }


        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            listener?.onResult(true)
        }
        // The disagree view is looked up as a Button, so the layout must declare it as one or the
        // cast fails.
        findViewById<Button>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            // Always reports false, with no finish fallback, in contrast to the close and disagree
            // handling in PrivacyDialog.
            listener?.onResult(false)
        }

        //隐私链接
        findViewById<TextView>(R.id.tv_privacy_confirm_content).let {
            // Without LinkMovementMethod the ClickableSpans below would never receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            val content = context.getString(R.string.privacy_confirm_content)
            it.text = initContentClick(content)
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun setListener(listener: MCallBackResult<Boolean>): PrivacyDialogConfirm {
        this.listener = listener
        return this
    }

    /**
     * Each key's span runs from its indexOf position for the key's length; 《隐私政策》 is 6 chars, so a
     * match at 20 covers 20 up to 26. Only the first match of each key is linked.
     */
    private fun initContentClick(
        content: String,
    ): SpannableString {
        val clickTitleKey = "《用户协议》"
        val index = content.indexOf(clickTitleKey)
        val span = SpannableString(content)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the page only when DoubleClick.doubleClick() returns false.
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                    BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // The agreement link uses a fixed parsed colour, while the policy link below uses
                // R.color.color_EE1212, so the two links are styled independently.
                ds.color = Color.parseColor("#0EA1FF")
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
                ds.color = context.getColor(R.color.color_EE1212)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false // 去除超链接的下划线
            }
        }, index1, index1 + clickTitleKey1.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        return span
    }
}
