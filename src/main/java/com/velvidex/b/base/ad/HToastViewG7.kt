/*
 * Builds centred long-duration toasts whose card sizes scale with screen width, where h is width /
 * 360. `awardEarn` fills a title and a partly coloured subtitle based on status. `awardRichText`
 * renders caller-supplied HTML into a second layout. Both hand their view to `showToast`, which
 * creates a platform Toast, passes it to `SafelyHandlerWarpper.hookToast`, shows it, and prints
 * and swallows any exception.
 */
package com.velvidex.b.base.ad

import android.graphics.Color
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.meltezo.base.sdk.util.SafelyHandlerWarpper
import com.velvidex.b.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.HSpannable

object HToastViewG7 {
    fun awardEarn(status: Int) {
        val toastView =
            LayoutInflater.from(BaseApp.getInstance()).inflate(R.layout.toast_earn3_g7, null, false)
        val displayWidth: Int = BaseApp.getInstance().resources.displayMetrics.widthPixels
        val h = displayWidth / 360f * 1.0f
        if (toastView != null) {
            val title = toastView.findViewById<TextView>(R.id.title)
            val subTitle = toastView.findViewById<TextView>(R.id.sub_title)
            val ll_t_background = toastView.findViewById<LinearLayout>(R.id.radiusLinearLayout)
            if (ll_t_background != null) {
                // These are minimums, so longer text can still grow the card. With h = 3 the card
                // is at least 579 px high and 840 px wide, with 30 px padding.
                ll_t_background.minimumHeight = (193 * h).toInt()
                ll_t_background.minimumWidth = (280 * h).toInt()
                ll_t_background.setPadding(
                    (10 * h).toInt(),
                    (10 * h).toInt(),
                    (10 * h).toInt(),
                    (10 * h).toInt()
                )
            }
            if (title != null) {
                val titleLayoutParams = title.layoutParams as ViewGroup.MarginLayoutParams
                titleLayoutParams.topMargin = (10 * h).toInt()
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
            }
            if (subTitle != null) {
                val subTitleLayoutParams = subTitle.layoutParams as ViewGroup.MarginLayoutParams
                subTitleLayoutParams.topMargin = (10 * h).toInt()
                // The bottom margin copies the top margin just computed, so the subtitle gets
                // equal spacing above and below.
                subTitleLayoutParams.bottomMargin = subTitleLayoutParams.topMargin
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
            }
            // Statuses other than 1 and 2 leave the title and subtitle with whatever text the
            // layout defines.
            when (status) {
                1 -> {
                    title?.text = "看完视频"
                    // For status 1 the colour range runs from index 1 to the end, leaving the
                    // first character uncoloured. For status 2 the range starts at 0, colouring
                    // the whole phrase.
                    subTitle?.text = HSpannable
                        .with("领大额红包")
                        .color(Color.parseColor("#EA0000"), 1, "领大额红包".length)
                        .toSpannable()
                }
                2 -> {
                    title?.text = "看完视频"
                    subTitle?.text = HSpannable
                        .with("抽大奖")
                        .color(Color.parseColor("#FF2022"), 0, "抽大奖".length)
                        .toSpannable()
                }
            }
        }
        showToast(toastView)
    }

    fun awardRichText(richText: String) {
        val toastView =LayoutInflater.from(BaseApp.getInstance()).inflate(R.layout.toast_earn4_g7, null, false)
        val displayWidth: Int = BaseApp.getInstance().resources.displayMetrics.widthPixels
        val h = displayWidth / 360f * 1.0f
        if (toastView != null) {
            val tvRichText = toastView.findViewById<TextView>(R.id.tv_rich_text_content)
            val ll_t_background = toastView.findViewById<LinearLayout>(R.id.radiusLinearLayout)
            if (ll_t_background != null) {
                ll_t_background.minimumHeight = (193 * h).toInt()
                ll_t_background.minimumWidth = (280 * h).toInt()
                ll_t_background.setPadding(
                    (10 * h).toInt(),
                    (10 * h).toInt(),
                    (10 * h).toInt(),
                    (10 * h).toInt()
                )
            }
            // `FROM_HTML_MODE_LEGACY` needs API 24 or later. Only basic HTML tags are rendered.
            tvRichText.text = Html.fromHtml(richText, Html.FROM_HTML_MODE_LEGACY)
        }
        showToast(toastView)
    }

    private fun showToast(toastView: View) {
        // A failure while building or showing the toast is printed and dropped, so callers never
        // see an exception from here.
        try {
            val toast = Toast(BaseApp.getInstance())
            toast.view = toastView
            toast.duration = Toast.LENGTH_LONG
            toast.setGravity(Gravity.CENTER, 0, 0)
            SafelyHandlerWarpper.hookToast(toast)
            toast.show()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

}
