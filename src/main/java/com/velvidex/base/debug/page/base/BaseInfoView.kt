/*
 * Builds a paged screen where each PageData supplies a tab title and a child BaseView shown in a
 * ViewPager. initView inflates the layout and lets the subclass fill pageData through
 * addChildItem. It then builds the title strip and the pager adapter from that list, so pageData
 * must be complete before those steps run. Selecting a page by swipe or by tapping a title moves
 * the visible underline, and a swipe also reports the page's type to TabID. release destroys every
 * child view and empties pageData.
 */
package com.velvidex.base.debug.page.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvidex.base.R
import com.velvidex.base.debug.page.TabID
import java.lang.ref.WeakReference
import java.util.LinkedList

abstract class BaseInfoView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {
    private lateinit var mViewPager: ViewPager
    private lateinit var mTitleRoot: LinearLayout
    private lateinit var mLineRoot: LinearLayout
    private lateinit var mLine: TextView
    protected var pageData: MutableList<PageData> = LinkedList<PageData>()
    private var adapter: BaseInfoAdapter?=null
    override fun initView() {
        val activity = weakActivity.get()
        if (activity != null) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_base_info_item, null) as ViewGroup
            if(mRootView == null) return
            mViewPager = mRootView!!.findViewById<ViewPager>(R.id.debug_plugin_viewpager)
            mTitleRoot = mRootView!!.findViewById(R.id.debug_plugin_linearlayout_title)
            mLineRoot = mRootView!!.findViewById(R.id.debug_plugin_linearlayout_root)
            mLine = mRootView!!.findViewById(R.id.debug_plugin_tv_line)
            addChildItem(pageData)
            initChildView()
            adapter = BaseInfoAdapter(pageData)
            mViewPager.adapter = adapter
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    updateLine(position)
                    // The index into pageData matches the pager position because the adapter was
                    // built from the same list.
                    TabID.setCurrentTabID(pageData[position].type)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    protected abstract fun addChildItem(pageData: MutableList<PageData>)

    /**
     * Creates one title and one underline per page but attaches them only when there are more than
     * CHILD_SIZE pages; with 3 pages the strip shows 3 titles with the first underline visible,
     * while with a single page nothing is attached, mLineList stays empty and the whole strip is
     * hidden.
     */
    private fun initChildView() {
        mLineRoot.removeAllViews()
        mTitleRoot.removeAllViews()
        mLineList.clear()
        val activity = weakActivity.get()
        if (activity != null) {
            var i = 0
            val size = pageData.size
            while (i < size) {
                val data = pageData[i]
                val lineView=LayoutInflater.from(activity).inflate(R.layout.debug_plugin_vertical_line_textview, mLineRoot, false) as TextView
                val textView=LayoutInflater.from(activity).inflate(R.layout.debug_plugin_title_textview, mTitleRoot, false) as TextView
                val pagePosition = i
                textView.text = data.name
                textView.setOnClickListener {
                    mViewPager.setCurrentItem(pagePosition, true)
                    updateLine(pagePosition)
                }
                if (pageData.size > CHILD_SIZE) {
                    mLineRoot.addView(lineView)
                    mTitleRoot.addView(textView)
                    mLineList.add(lineView)
                    mLineList[0].visibility = View.VISIBLE
                }
                i++
            }
        }
        if (pageData.size > CHILD_SIZE) {
            mTitleRoot.visibility = View.VISIBLE
            mLineRoot.visibility = View.VISIBLE
            mLine.visibility = View.VISIBLE
        } else {
            mTitleRoot.visibility = View.GONE
            mLineRoot.visibility = View.GONE
            mLine.visibility = View.GONE
        }
    }

    private val mLineList: MutableList<TextView> = LinkedList<TextView>()
    /**
     * Hides every underline and then shows the one at pos; with no tabs attached the list is empty
     * and the call does nothing.
     */
    private fun updateLine(pos: Int) {
        if (mLineList.size > 0) {
            var i = 0
            val size = mLineList.size
            while (i < size) {
                mLineList[i].visibility = View.INVISIBLE
                i++
            }
            mLineList[pos].visibility = View.VISIBLE
        }
    }

    /**
     * Returns the child of the first page with a matching type, or null when none matches; since
     * type defaults to 1, pages left at the default all resolve to the first of them.
     */
    fun getViewByType(viewType: Int): BaseView? {
        return pageData.firstOrNull{it.type == viewType}?.baseView
    }

    override fun release() {
        mLineList.clear()
        for (data in pageData) {
            data.baseView.destroy()
        }
        pageData.clear()
    }

    companion object {
        private const val CHILD_SIZE = 1
    }
}
