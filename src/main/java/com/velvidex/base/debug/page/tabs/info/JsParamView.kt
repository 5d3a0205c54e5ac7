/*
 * Lists the parameters handed to the JavaScript side as key/value rows. initView inflates the
 * list, sets a vertical layout manager and attaches an InfoAdapter with a 110 dp minimum key
 * width. It then loads the adapter once from getData.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen

import java.lang.ref.WeakReference

/**
 * 传给JS的参数
 */
class JsParamView constructor(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {

    override fun initView() {
        weakActivity.get()?.let {
            val inflater = LayoutInflater.from(it)
            mRootView = inflater.inflate(R.layout.debug_plugin_list, null) as ViewGroup
            val recycleView: RecyclerView? = mRootView?.findViewById(R.id.debug_plugin_list_layout)

            // 创建一个线性布局管理器
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            // 设置布局管理器
            recycleView?.layoutManager = layoutManager
            // 创建Adapter，并指定数据集
            val adapter = InfoAdapter(it)
            adapter.setKeyMinWidth(MScreen.dp2px(110))
            adapter.updateData(getData())
            recycleView?.adapter = adapter
        }
    }

    /**
     * Takes a snapshot of getJsPrams when initView runs. Each key becomes a row whose value is
     * optString of that key, so later changes to the parameters are not shown.
     */
    private fun getData(): ArrayList<InfoData> {
        val mBasicData = BaseApp.appInfo.getJsPrams()

        val broadcastArr = ArrayList<InfoData>()
        val key = mBasicData.keys()
        while (key.hasNext()) {
            val k = key.next()
            broadcastArr.add(InfoData(k, mBasicData.optString(k), 1))
        }
        return broadcastArr
    }

    override fun release() = Unit
}
