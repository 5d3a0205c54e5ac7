/*
 * Provides an abstract activity base that sets the subclass layout, then runs view setup, bar
 * styling and data setup in a fixed order.
 */
package com.velvidex.base.business.base

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.velvidex.base.business.utlis.UIUtils

abstract class BaseActivity : AppCompatActivity() {

    abstract fun setImmersionToolbar(): Toolbar?

    abstract fun setLayoutId(): Int

    /**
     * The layout is set before onInitView so views can be found. The bars are styled after
     * onInitView, so a toolbar returned by setImmersionToolbar can come from the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        onInitView()
        initImmersionBar()
        onInitData()
    }

    open fun onInitView() {}

    open fun setStatusBarFontDark(): Boolean {
        return true
    }

    open fun initImmersionBar() {
        // With no toolbar, both bars are only made transparent. With a toolbar, it also becomes
        // the title bar, one flag sets status text and navigation icon darkness, and the
        // navigation bar is hidden.
        if (setImmersionToolbar() == null) {
            ImmersionBar.with(this)
                .transparentBar()
                .init()
        } else {
            ImmersionBar.with(this)
                .titleBar(setImmersionToolbar()!!, false)
                .statusBarDarkFont(setStatusBarFontDark())
                .navigationBarDarkIcon(setStatusBarFontDark())
                .transparentBar()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init()
        }
    }

    open fun onInitData() {}

    // 固定字体缩放比例
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(UIUtils.applyFixedFontScale(newBase))
    }
}
