/*
 * Shows a modal privacy-consent dialog that the user leaves only through its agree or disagree
 * button. Each button dismisses the dialog and then reports true or false to the listener given
 * through setListener, so the caller must attach the listener before a button is tapped. The body
 * text comes from a string resource, and initContentClick turns the two bracketed document titles
 * in it into red, bold links that open the agreement and privacy URLs in BrowserActivity.
 */
package com.velvidex.base.business.enter.after.login

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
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

class LoginHintDialog(private var activity: Activity) : Dialog(activity) {

    private val tag = "LoginHintDialog"

    /**
     * If no listener is set, the buttons only dismiss the dialog.
     */
    private var listener: MCallBackResult<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login_hint_dialog)
        // Back presses and outside taps do not close the dialog, so the user's choice is reported
        // only through the two buttons.
        setCancelable(false)
        // Full width and content height, centred, with a transparent window background so the
        // layout's own shape shows.
        window?.let {
            val mLayoutParams: WindowManager.LayoutParams = it.attributes
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = mLayoutParams
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        val agree = findViewById<TextView>(R.id.tv_agree)
        val disagree = findViewById<Button>(R.id.tv_disagree)
        agree.setOnClickListener {
            // Dismisses before the callback, so the dialog is already gone when the caller starts
            // login.
            dismiss()
            listener?.onResult(true)
        }
        disagree.setOnClickListener {
            dismiss()
            listener?.onResult(false)
        }

        val content = findViewById<TextView>(R.id.tv_login_privacy_content)
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        content.movementMethod = LinkMovementMethod.getInstance()
        val string = context.getString(R.string.login_privacy)
        content.text = initContentClick(string)
    }

    /**
     * Returns this so it can be chained before show().
     */
    fun setListener(listener: MCallBackResult<Boolean>): LoginHintDialog {
        this.listener = listener
        return this
    }

    private fun initContentClick(content: String): SpannableString {
        // The resource must contain this title: if it is missing, indexOf gives -1 and setSpan
        // rejects the negative start. Only the first occurrence becomes a link.
        val index = content.indexOf("《用户协议》")
        val spanContent = SpannableString(content)
        spanContent.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (!DoubleClick.doubleClick()) {
                        MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                        BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                    }
                }

                // Overrides the default link look: red, bold and not underlined.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = context.getColor(R.color.color_EE1212)//设置点击部分字体颜色
                    ds.isFakeBoldText = true//设置点击部分是否高亮或粗体
                    ds.isUnderlineText = false//设置是否显示下划线
                }
            }, index, index + "《用户协议》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The same rule applies to the privacy title: the first occurrence becomes the link, and
        // the title must be present.
        val index1 = content.indexOf("《隐私政策》")
        spanContent.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (!DoubleClick.doubleClick()) {
                        MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
                        BrowserActivity.start(activity, MUrlGet.userPrivacyUrl())
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = context.getColor(R.color.color_EE1212)//设置点击部分字体颜色
                    ds.isFakeBoldText = true//设置点击部分是否高亮或粗体
                    ds.isUnderlineText = false//设置是否显示下划线
                }
            }, index1, index1 + "《隐私政策》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spanContent
    }
}
