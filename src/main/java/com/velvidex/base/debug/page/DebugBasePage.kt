package com.velvidex.base.debug.page

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseInfoAdapter
import com.velvidex.base.debug.page.base.PageData
import com.velvidex.base.library.callback.MCallBackResult
import java.lang.ref.WeakReference

/**
 * @Desc 调试面板: 顶部Tab + ViewPager, 盖在当前Activity的content上
 */
abstract class DebugBasePage(private val weakActivity: WeakReference<Activity>) {
    private var mRootView: ViewGroup? = null
    protected lateinit var rootContentView: ViewGroup
    private var mViewPager: ViewPager? = null
    private val tabViews = ArrayList<View>()
    private var pageData: MutableList<PageData> = ArrayList()
    private var pageVisibleCallback: MCallBackResult<Boolean>? = null

    abstract fun getTabData(): MutableList<PageData>

    fun getWeakActivity(): WeakReference<Activity> = weakActivity

    fun setPageVisibleCallback(callback: MCallBackResult<Boolean>) {
        pageVisibleCallback = callback
    }

    fun initView() {
        val activity = weakActivity.get() ?: return
        val root = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_function, null) as ViewGroup
        mRootView = root
        rootContentView = root.findViewById(R.id.debug_plugin_content)
        rootContentView.isClickable = true
        root.setOnClickListener { showOrHide() }
        val tabLayout = root.findViewById<ViewGroup>(R.id.debug_plugin_content_tab)
        mViewPager = root.findViewById(R.id.debug_plugin_content_vp)
        pageData = getTabData()
        pageData.forEachIndexed { index, data ->
            val tab = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_function_tab_item, tabLayout, false)
            tab.findViewById<TextView>(R.id.debug_plugin_tab_item_text).text = data.name
            tab.setOnClickListener { mViewPager?.currentItem = index }
            tabLayout.addView(tab)
            tabViews.add(tab)
        }
        mViewPager?.adapter = BaseInfoAdapter(pageData)
        mViewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        if (pageData.isNotEmpty()) selectTab(0)
        root.visibility = View.GONE
        activity.findViewById<ViewGroup>(android.R.id.content).addView(root)
    }

    private fun selectTab(position: Int) {
        tabViews.forEachIndexed { index, view -> view.isSelected = index == position }
        TabID.setCurrentTabID(pageData[position].type)
    }

    fun showOrHide() {
        val root = mRootView ?: return
        val show = root.visibility != View.VISIBLE
        root.visibility = if (show) View.VISIBLE else View.GONE
        pageVisibleCallback?.onResult(show)
    }

    fun release() {
        for (data in pageData) {
            data.baseView.destroy()
        }
        pageData.clear()
        tabViews.clear()
        mRootView?.let { (it.parent as ViewGroup?)?.removeView(it) }
        mRootView = null
        mViewPager = null
        pageVisibleCallback = null
    }
}
