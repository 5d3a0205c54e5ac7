package com.velvidex.base.debug.page.base

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class BaseInfoAdapter(private val pageData: MutableList<PageData>) : PagerAdapter() {

    override fun getCount(): Int = pageData.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pageData[position].baseView.getView() ?: View(container.context)
        (view.parent as ViewGroup?)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
