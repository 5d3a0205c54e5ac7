/*
 * Maps animation progress to a breathing curve: it starts at 0, peaks at 1 when input reaches one
 * third, and falls back to 0 at input 1.
 */
package com.meltezo.base.sdk.util.anim

import android.animation.TimeInterpolator
import kotlin.math.pow
import kotlin.math.sin

class BreatheInterpolator : TimeInterpolator {
    // 前三分之一按正弦上升，其余时间按正弦的平方回落
    override fun getInterpolation(input: Float): Float {
        val t = 6 * input
        val d = 6f
        val trough = 0f
        // At input 1/6, t is 1 and the sine argument is 0, so the result is 0.5.
        return if (t >= trough && t < (1 - (1 - 0.33333334f)) * d) {
            (sin((3.1416f / (0.33333334f * d) * (t - (0.33333334f * d) / 2 - trough)).toDouble()) * 0.5 + 0.5).toFloat()
        } else if (t >= (1 - (1 - 0.33333334f)) * d && t < 6) {
            (sin((3.1416f / ((1 - 0.33333334f) * d) * (t - (3 - 0.33333334f) * d / 2 - trough)).toDouble()) * 0.5 + 0.5).pow(
                2
            ).toFloat()
        } else {
            0f
        }
    }
}
