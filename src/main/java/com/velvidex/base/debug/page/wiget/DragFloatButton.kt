/*
 * A button that the user can drag inside its parent and that springs to a side edge on release. On
 * down, onTouchEvent records the start point and the parent's size. On each move it shifts the
 * view by the raw pointer delta, clamped inside the parent. On up it compares the total travel
 * with the paging touch slop to decide whether the gesture was a drag. Drags consume the event,
 * while taps fall through to the normal button handling so click listeners still fire.
 */
package com.velvidex.base.debug.page.wiget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatButton
import kotlin.math.sqrt

class DragFloatButton : AppCompatButton {
    private var lastRawX = 0
    private var lastRawY = 0
    private var downX = 0
    private var downY = 0
    private var isDrag = false
    private var parentHeight = 0
    private var parentWidth = 0
    /**
     * Distance in pixels that the finger must travel between down and up before the gesture counts
     * as a drag.
     */
    private val slop: Int

    constructor(context: Context) : this(context, null)

    /**
     * @param context Context
     * @param attrs AttributeSet?
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * @param context Context
     * @param attrs AttributeSet?
     * @param defStyleAttr Int
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.slop = ViewConfiguration.get(context).scaledPagingTouchSlop
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                alpha = 0.5f
                isDrag = false
                // Stops the parent from intercepting the following move events, for example a
                // scrolling container taking over the gesture.
                this.parent.requestDisallowInterceptTouchEvent(true)

                lastRawY = rawY
                downY = lastRawY

                lastRawX = rawX
                downX = lastRawX

                if (parent != null) {
                    (parent as ViewGroup).apply {
                        parentHeight = this.height
                        parentWidth = this.width
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // If the parent is no larger than the button in either direction there is no room
                // to move, so move events are rejected.
                if (parentHeight <= height
                    || parentWidth <= width
                ) {
                    return false
                }

                alpha = 0.5f
                // 修改此Button的位置
                var moveX: Float = x + (rawX - lastRawX)
                var moveY: Float = y + (rawY - lastRawY)

                if (moveX < 0) {
                    moveX = 0f
                } else if (moveX > parentWidth - width) {
                    moveX = (parentWidth - width).toFloat()
                }

                // The vertical check adds the button height so the bottom edge stays inside the
                // parent, the same bound as the horizontal case.
                if (moveY < 0) {
                    moveY = 0f
                } else if (moveY + height > parentHeight) {
                    moveY = (parentHeight - height).toFloat()
                }

                x = moveX
                y = moveY

                lastRawY = rawY
                lastRawX = rawX
            }

            MotionEvent.ACTION_UP -> {
                alpha = 1f
                val totalDx = rawX - downX
                val totalDy = rawY - downY
                // 计算手指移动了多少
                isDrag =
                    sqrt((totalDx * totalDx + totalDy * totalDy).toDouble()) > slop // 移动距离超过slop即视为拖拽
                // Runs on every release, taps included, so the button ends against a side edge
                // either way.
                welt(rawX)
            }
        }

        return if (isDrag //  如果是拖拽则消耗事件，否者正常传递即可。
        ) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * 回弹至两侧
     * @param currentX
     */
    private fun welt(currentX: Int) {
        // The button is already flush with the left or right edge, so no animation is needed.
        if (x == 0f
            || x == (parentWidth - width).toFloat()
        ) {
            return
        }
        var finallyDistance = 0f
        // 如果在父布局横向中线左侧则贴靠左边，否则贴靠右边
        if (currentX >= parentWidth / 2) {
            finallyDistance = parentWidth - width - x
        } else {
            finallyDistance = -x
        }

        animate()
            .setInterpolator(DecelerateInterpolator())
            .setDuration(300)
            .xBy(finallyDistance)
            .start()
    }
}
