/*
 * Shows reward toasts from inflated layouts through the project's Toast helper. `awardEarn` picks
 * a fixed layout for status 1 or 2. For status 3 it builds a toast whose sizes scale with screen
 * width and shows the needed amount converted to yuan by `redbag2Money`. `showCustomToast` shows a
 * third layout with caller-supplied text.
 */
package com.velvidex.b.base.ad

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velvidex.b.base.R
import com.velvidex.b.base.tool.Toast
import com.velvidex.base.business.base.BaseApp

import java.math.BigDecimal
import java.math.RoundingMode

object HToastViewG10 {
    fun awardEarn(status: Int, need: Int) {
        // Statuses other than 1, 2 and 3 show nothing.
        when (status) {
            1 -> {
                Toast.showLong(
                        LayoutInflater.from(BaseApp.getInstance())
                                .inflate(
                                        R.layout.toast_earn1,
                                        null,
                                        false
                                )
                )
            }
            2 -> {
                Toast.showLong(
                        LayoutInflater.from(BaseApp.getInstance())
                                .inflate(
                                        R.layout.toast_earn2,
                                        null,
                                        false
                                )
                )
            }
            3 -> {
                // `need` is passed through as a raw integer amount; `show` converts it for
                // display.
                show(need)
            }
        }
    }

    private fun show(need: Int) {
        val toastView =
                LayoutInflater.from(BaseApp.getInstance())
                        .inflate(R.layout.toast_earn, null, false)
        val displayWidth: Int = BaseApp.getInstance().resources.displayMetrics.widthPixels
        // `h` is pixels per unit of a 360-wide design, so a 1080 px wide screen gives h = 3.
        val h = displayWidth / 360f * 1.0f
        if (toastView != null) {
            val tips = toastView.findViewById<TextView>(R.id.tips)
            val title = toastView.findViewById<TextView>(R.id.title)
            val subTitle = toastView.findViewById<TextView>(R.id.sub_title)

            val ll_t_background = toastView.findViewById<LinearLayout>(R.id.radiusLinearLayout)
            if (ll_t_background != null) {
                val layoutParams =
                        ll_t_background.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = (154 * h).toInt()
                // With h = 3 the card becomes 462 px high and 771 px wide.
                layoutParams.width = (257 * h).toInt()
            }
            if (tips != null) {
                val tipsLayoutParams = tips.layoutParams as ViewGroup.MarginLayoutParams
                tipsLayoutParams.topMargin = (29 * h).toInt()
                // Dividing by `scaledDensity` turns the target 24×h pixels into an sp size. With h
                // = 3 and scaledDensity 3 this gives 24 sp, which renders as 72 px.
                tips.textSize = 24 * h / BaseApp.getInstance().resources.displayMetrics.scaledDensity
            }
            if (title != null) {
                val titleLayoutParams = title.layoutParams as ViewGroup.MarginLayoutParams
                titleLayoutParams.topMargin = (12 * h).toInt()

                title.textSize = 24 * h / BaseApp.getInstance().resources.displayMetrics.scaledDensity
            }
            if (subTitle != null) {
                val subTitleLayoutParams = subTitle.layoutParams as ViewGroup.MarginLayoutParams
                subTitleLayoutParams.topMargin = (12 * h).toInt()
                subTitle.textSize = 24 * h / BaseApp.getInstance().resources.displayMetrics.scaledDensity
            }
            // The amount is shown with two decimals, followed by the currency character.
            subTitle?.text = HToastViewG10.redbag2Money(need.toLong(), 2) + "元"
        }
        Toast.showLong(toastView)
    }

    fun redbag2Money(gold: Long, scale: Int): String {
        // Divides by 10000 and truncates toward zero at `scale` digits. For example, 12345 with
        // scale 2 becomes 1.2345, then 1.23. Dividing by a power of ten always gives an exact
        // decimal, so the unscaled divide cannot throw.
        return BigDecimal(gold).divide(BigDecimal(10000)).setScale(scale, RoundingMode.DOWN).toString()
    }
    /**
     * The layout must contain a TextView with id `sub_title`, because the lookup result is used
     * without a null check.
     */
    fun showCustomToast(content:String) {
        val customView = LayoutInflater.from(BaseApp.getInstance()).inflate(R.layout.toast_earn3_g10, null, false)
        customView.findViewById<TextView>(R.id.sub_title).text = content
        Toast.showLong(customView)
    }
}
