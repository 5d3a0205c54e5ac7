/*
 * Non-cancelable dialog that collects a name and an ID number and submits them for identity
 * verification. The submit button first requires both fields to be non-blank. It then checks the
 * ID with IDCardValidator and reads the age with IDCardInfoExtractor, calling auth only for a
 * valid ID whose age is 18 or more. auth sends both values through MNet. Success stores a flag in
 * MStore and dismisses the dialog, while a rejection or failed request starts a 10-second
 * countdown that disables the button. Two phrases in the tip text are painted bold red by
 * ClickableSpans whose clicks do nothing.
 */
package com.velvidex.b.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.velvidex.b.base.R
import com.velvidex.b.base.tool.Toast
import com.velvidex.b.base.utlis.realname.IDCardInfoExtractor
import com.velvidex.b.base.utlis.realname.IDCardValidator
import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

class RealNameAuthDialog(context: Context) : Dialog(context) {

    /**
     * Only one timer is kept: downTimeBt cancels any running one before replacing it, so two
     * countdowns never write to the button at once.
     */
    private var countDownTimer: CountDownTimer? = null
    private var agreeButton: Button? = null
    private var name: EditText? = null
    private var idCard: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_real_name_auth_dialog)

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

        // These views are found only after setContentView. Until onCreate runs they stay null, and
        // downTimeBt then has no button to update.
        agreeButton = findViewById(R.id.tv_agree_continue)
        name = findViewById(R.id.editText_name)
        idCard = findViewById(R.id.editText_id_card)

        agreeButton?.setOnClickListener { // 开始验证
            // Whitespace-only input also counts as blank. Each failing check shows a toast and
            // returns without contacting the server.
            if (name?.text.toString().isBlank()) {
                MToast.showLong("请输入姓名")
                return@setOnClickListener
            }
            if (idCard?.text.toString().isBlank()) {
                MToast.showLong("请输入身份证号")
                return@setOnClickListener
            }
            // 校验身份证号并判断是否满18岁
            val validator = IDCardValidator()
            // The age is read only after this format check passes, so IDCardInfoExtractor never
            // receives an ID that IDCardValidator rejected.
            if (validator.isValidate18IdCard(idCard?.text.toString())) {
                // 验证成功
                val iDCardInfoExtractor = IDCardInfoExtractor(idCard?.text.toString())
                if (iDCardInfoExtractor.getAge()  < 18){
                    // 18岁以下，限制使用
                    MToast.showLong("未成年用户限制使用～")
                } else {
                    auth()
                }
            } else {
                // 验证失败
                com.velvidex.b.base.tool.Toast.show("证件号码有误，未完成实名认证")
            }
        }

        val content: CharSequence = context.getString(R.string.real_tip)
        // The span range assumes real_tip contains this phrase. 4 is the phrase's length in
        // characters.
        val index = content.indexOf("国家要求")
        val contentSpan = SpannableString(content)
        // The click handler is empty. The span serves only through updateDrawState, which paints
        // the range red and bold with no underline.
        contentSpan.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF0000")
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, index, index + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 3 is the length of this second phrase. Its span gets the same red bold styling as the
        // first.
        val index1 = content.indexOf("不存储")
        contentSpan.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF0000")
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, index1, index1 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        
        val weiTips = findViewById<TextView>(R.id.tv_real_name_auth_tips)
        weiTips.text = contentSpan
    }

    private fun auth() {
        MNet.checkIdentityAuth(name?.text.toString(), idCard?.text.toString(), object : MCallbackNet<RealNameAuthResult> {
            /**
             * 请求成功
             */
            override fun onSuccess(result: RealNameAuthResult) {
                // Any non-blank server message is shown whatever the outcome, before success
                // decides between dismissing and the countdown.
                if (result.message.isNotBlank()) {
                    Toast.showOnceLong(result.message)
                }
                if (result.success) {
                    // Persists success under has_show_real_name_toast before the dialog closes.
                    MStore.putBoolean("has_show_real_name_toast", true)
                    dismiss()
                } else {
                    downTimeBt()
                }
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.d("cert/match" + " onFailed" + ": " + errorCode + ", " + errorInfo)
                // A network failure is handled like a rejection: the user must wait out the
                // countdown before submitting again.
                downTimeBt()
            }
        })
    }

    /**
     * Formats milliseconds as mm:ss and drops whole hours. For example, 9400 ms gives min 0 and
     * second 9, so the result is "00:09".
     */
    private fun timeMS(times: Long): String {
        val min = (times % (60 * 60 * 1000) / (1000 * 60)).toInt()
        val second = (times % (60 * 1000) / 1000).toInt()
        return "${append0(min)}:${append0(second)}"
    }

    /**
     * Pads single digits with a leading zero: 5 becomes "05", while 12 stays "12".
     */
    private fun append0(t: Int): String {
        return "${if (t < 10) "0" else ""}$t"
    }

    /**
     * Starts a lockout after a failed attempt. Each tick writes the remaining mm:ss to the button
     * and keeps it disabled. onFinish restores the label and enables the button again.
     */
    fun downTimeBt() {
        countDownTimer?.cancel()
        countDownTimer = null
        // Runs for ten seconds with one-second ticks. The button stays disabled for that whole
        // window.
        countDownTimer = object : CountDownTimer(10 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val downTimeStr = timeMS(millisUntilFinished)
                if (agreeButton != null) {
                    agreeButton?.text = downTimeStr
                    agreeButton?.isEnabled = false
                }
            }

            override fun onFinish() {
                if (agreeButton != null) {
                    agreeButton?.text = "提交"
                    // The button is also marked selected once the wait ends. Nothing in this class
                    // clears that state afterwards.
                    agreeButton?.isSelected = true
                    agreeButton?.isEnabled = true
                }
            }
        }
        countDownTimer?.start()
    }
}
