/*
 * Builds the debug panel's settings tab, whose two radio groups move and resize the container view
 * passed in. initView inflates the layout and looks up the groups and buttons. It checks bottom
 * and half as defaults, then installs listeners that map the checked button id to an ISetting
 * code. The listeners call setPosition or setSize, which edit the container's
 * FrameLayout.LayoutParams and request a new layout. initView must run before the root view or any
 * listener exists.
 */
package com.velvidex.base.debug.page.tabs.setting

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen
import java.lang.ref.WeakReference

class SettingView : BaseView {

    private var mContentView: ViewGroup

    /**
     * Codes passed from the radio listeners to setSize and setPosition; any other value, including
     * the 0 used for an unknown id, leaves the layout params unchanged.
     */
    object ISetting {
        const val HALF: Int = 1
        const val FULL: Int = 2
        const val TOP: Int = 3
        const val BOTTOM: Int = 4
    }

    private var position: RadioGroup? = null
    private var size: RadioGroup? = null
    private var mBottom: RadioButton? = null
    private var mTop: RadioButton? = null
    private var mFull: RadioButton? = null
    private var mHalf: RadioButton? = null

    constructor(
        weakActivity: WeakReference<Activity>,
        mContentView: ViewGroup
    ) : super(weakActivity) {
        this.mContentView = mContentView
    }

    override fun initView() {
        val activity = weakActivity.get()
        if (null != activity) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.debug_plugin_tab_setting, null)
            mRootView = view as ViewGroup
        }

        mRootView?.apply {
            position = findViewById<RadioGroup>(R.id.debug_plugin_setting_item_tag_group)
            size = findViewById<RadioGroup>(R.id.debug_plugin_setting_item_tag_size)
            mBottom = findViewById<RadioButton>(
                R.id.debug_plugin_setting_item_tag_group_bottom
            )
            mTop = findViewById<RadioButton>(R.id.debug_plugin_setting_item_tag_group_top)
            mFull = findViewById<RadioButton>(R.id.debug_plugin_setting_item_tag_size_full)
            mHalf = findViewById<RadioButton>(R.id.debug_plugin_setting_item_tag_size_half)
        }

        // The defaults are checked before the listeners are attached, so they do not trigger
        // setPosition or setSize.
        mBottom?.isChecked = true
        mHalf?.isChecked = true
        position?.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            val code: Int =
                if (checkedId == R.id.debug_plugin_setting_item_tag_group_top) {
                    ISetting.TOP
                } else if (checkedId == R.id.debug_plugin_setting_item_tag_group_bottom) {
                    ISetting.BOTTOM
                } else {
                    0
                }
            setPosition(code)
        }

        size?.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            val code: Int =
                if (checkedId == R.id.debug_plugin_setting_item_tag_size_half) {
                    ISetting.HALF
                } else if (checkedId == R.id.debug_plugin_setting_item_tag_size_full) {
                    ISetting.FULL
                } else {
                    0
                }
            setSize(code)
        }
    }

    override fun release() {

    }

    private fun setSize(code: Int) {
        // The cast requires the container to sit in a FrameLayout; with other layout params it
        // throws ClassCastException.
        val params = mContentView.getLayoutParams() as FrameLayout.LayoutParams
        mContentView.setPadding(0, MScreen.dp2px(60), 0, 0)

        val activity = weakActivity.get()
        // The top padding is already applied when the activity is gone; only the size change is
        // skipped.
        if (activity == null) {
            return
        }

        when (code) {
            ISetting.HALF -> {
                // Example: a screen height of 2000 px gives 2000 * 3 / 5 = 1200 px, with integer
                // division.
                val half: Int = MScreen.getScreenHeight() * 3 / 5
                params.width = MScreen.getScreenWidth()
                params.height = half
            }

            ISetting.FULL -> {
                params.width = MScreen.getScreenWidth()
                params.height = MScreen.getScreenHeight()

            }

            else -> {}
        }

        // The params object is changed in place, so the new size or gravity only shows after
        // requestLayout.
        mContentView.requestLayout()
    }

    private fun setPosition(code: Int) {
        val params = mContentView.getLayoutParams() as FrameLayout.LayoutParams
        // The top margin is reset so that gravity alone decides whether the container sits against
        // the top or the bottom edge.
        params.topMargin = 0
        mContentView.setPadding(0, MScreen.dp2px(60), 0, 0)

        when (code) {
            ISetting.TOP -> params.gravity = Gravity.TOP
            ISetting.BOTTOM -> params.gravity = Gravity.BOTTOM

            else -> {}

        }

        mContentView.requestLayout()
    }
}
