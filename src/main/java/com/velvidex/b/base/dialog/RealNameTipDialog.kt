/*
 * Non-cancelable notice dialog whose only button dismisses it and then reports true to the
 * listener given through setListener. onCreate sizes the window full-width and centered. It then
 * fills tv_privacy_content with the first_content1 string, styling one phrase red and bold.
 * setContent replaces that text as plain text, so the highlight is lost. contentView is found only
 * in onCreate, so setContent called before the dialog is created changes nothing.
 */
package com.velvidex.b.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvidex.b.base.R
import com.velvidex.base.library.callback.MCallBackResult

/**
 * 实名认证提示弹窗
 */
class RealNameTipDialog(context: Context) : Dialog(context) {

    /**
     * Optional. With no listener set, the button still dismisses the dialog.
     */
    private var listener: MCallBackResult<Boolean>? = null
    private var contentView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_real_name_tip_dialog)
        setCancelable(false)

        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val agreeButton = findViewById<TextView>(R.id.tv_agree_continue)
        contentView = findViewById(R.id.tv_privacy_content)

        agreeButton.setOnClickListener {
            // Dismissal is requested before the callback runs, so the listener is notified after
            // the close has begun.
            dismiss()
            listener?.onResult(true)
        }


        val content: CharSequence = context.getString(R.string.first_content1)
        // 12 is the length of this phrase, including its trailing comma. The range assumes
        // first_content1 contains the phrase.
        val index = content.indexOf("未成年玩家不得进入游戏，")
        val contentSpan = SpannableString(content)
        contentSpan.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF0000")
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, index, index + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentView?.text = contentSpan
    }

    /**
     * Returns this so it can chain after construction, e.g.
     * RealNameTipDialog(ctx).setListener(cb).show().
     */
    fun setListener(listener: MCallBackResult<Boolean>): RealNameTipDialog {
        this.listener = listener
        return this
    }

    fun setContent(content: String): RealNameTipDialog {
        contentView?.text = content
        return this
    }

}
