/*
 * Shows a full-screen account-deletion confirmation dialog and reports the user's confirmation to
 * a caller-supplied listener. onCreate builds the window and wires both buttons, then styles a
 * fixed body text into a spannable. Two headings get a size span, and placeholder tokens in the
 * text are covered by drawable image spans. setListener only stores the callback, so it must be
 * set before the confirm button is tapped for the tap to reach anyone.
 */
package com.velvidex.b.base.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.meltezo.base.sdk.util.Ui
import com.velvidex.b.base.R
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.HSpannable

/**
注销账户确认弹窗
 */
class UnRegisterConfirmDialog(private val context: Activity) : Dialog(context) {

    /**
     * Stays null unless setListener is called; in that case the confirm button only dismisses.
     */
    private var listener: MCallBackResult<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unregister_confirm_dialog)
        // Back key and outside taps no longer close the dialog, so the two buttons wired below are
        // the only ways out.
        setCancelable(false)
        window?.let { window ->
            val lp = window.attributes
            // MATCH_PARENT in both directions makes the dialog cover the whole screen instead of
            // the default wrapped size.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            window.setGravity(Gravity.CENTER)
        }

        // The back arrow dismisses without calling the listener, so the caller never receives a
        // false result.
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_bt).setOnClickListener {
            dismiss()
            // Runs after dismiss, so the listener sees the dialog already closed.
            listener?.onResult(true)
        }

        // heihei, haha, wawa and line1 to line3 are placeholder tokens covered by image spans
        // below; each is found with indexOf, so each must stay in the text exactly once.
        val content =
            "您提交的注销申请生效之前，我们团队将进行一下验证保证您的账号，财产安全：\n" +
                    "\nheihei 账号处于安全状态\n" +
                    "line1\n" +
                    "在最近一个月内，您的设备没有进行频繁切换账号等敏感操作，您的账号没有被盗，被封的风险。\n" +
                    "\n" +
                    "haha 账号停用line2\n" +
                    "在您申请注销账户后，我们团队将于15天内处理您的注销需求，注销完成后您的账户将永久停用，账户对应设备将无法再次注册使用app。\n" +
                    "\n" +
                    "wawa 数据清空line3\n" +
                    "在注销完成后，您账号内所有相关数据将永久删除清空，无法再找回恢复，请您审慎操作。"
        val accountPos = content.indexOf("账号处于安全状态")
        val accountStopPos = content.indexOf("账号停用")
        val dateClearPos = content.indexOf("数据清空")
        val colorTar = Color.parseColor("#575757")
        // The end offsets add 4 because "账号停用" and "数据清空" are each four characters long.
        val span = HSpannable.with(content)
            .size(16, accountStopPos, accountStopPos + 4)
            .size(16, dateClearPos, dateClearPos + 4)
            .toSpannable()
        val lineTag1 = "line1"
        val lineTag2 = "line2"
        val lineTag3 = "line3"
        // If a tag is edited out of content, indexOf returns -1 and the setSpan calls below get an
        // invalid range.
        val pos1 = content.indexOf(lineTag1)
        val pos2 = content.indexOf(lineTag2)
        val pos3 = content.indexOf(lineTag3)

        val posEnd1 = pos1 + lineTag1.length
        val posEnd2 = pos2 + lineTag2.length
        val posEnd3 = pos3 + lineTag3.length

        //占位
        ContextCompat.getDrawable(context, R.drawable.ic_zhuxiao_line)?.let {
            it.setBounds(0, 0, Ui.dip2px(319), Ui.dip2px(1))
            // Each range needs its own span instance, because setting one span object a second
            // time moves it instead of adding a copy.
            val span1 = CenteredImageSpan(it)
            val span2 = CenteredImageSpan(it)
            val span3 = CenteredImageSpan(it)

            span.setSpan(span1, pos1, posEnd1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(span2, pos2, posEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(span3, pos3, posEnd3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        ContextCompat.getDrawable(context, R.drawable.ic_zx_icon)?.let {
            // Bounds here are raw pixels, not converted with dip2px like the line above.
            it.setBounds(0, 0, 24, 24)

            val span1 = CenteredImageSpan(it)
            val span2 = CenteredImageSpan(it)
            val span3 = CenteredImageSpan(it)

            // The added 6 and 4 are the lengths of "heihei", "haha" and "wawa".
            span.setSpan(span1, content.indexOf("heihei"), content.indexOf("heihei") + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(span2, content.indexOf("haha"), content.indexOf("haha") + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(span3, content.indexOf("wawa"), content.indexOf("wawa") + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        findViewById<TextView>(R.id.tv_content).text = span
    }

    fun setListener(listener: MCallBackResult<Boolean>): UnRegisterConfirmDialog {
        this.listener = listener
        return this
    }
}
