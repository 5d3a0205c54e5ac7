package com.velvidex.base.library.tool

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

/**
 * 富文本: 按区间设置颜色/字号(dp)
 */
class HSpannable private constructor(text: CharSequence) {
    private val span = SpannableString(text)

    companion object {
        fun with(text: CharSequence) = HSpannable(text)
    }

    fun color(color: Int, start: Int, end: Int) = apply {
        span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun size(size: Int, start: Int, end: Int) = apply {
        span.setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun toSpannable(): Spannable = span
}
