package com.velvidex.base.library.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 圆角 RelativeLayout
 */
class RadiusRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    init {
        clipRound(this)
    }
}
