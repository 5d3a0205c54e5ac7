/*
 * Shows device information from the debug plugin's config as a vertical key/value list with a 70
 * dp minimum key width. Rows are read once in initView. Unlike the ad and app tabs, no tab change
 * listener is registered, so later config changes appear only when the view is built again.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.debug.page.base.CommonData
import com.velvidex.base.library.tool.MScreen
import java.lang.ref.WeakReference

class DeviceInfoView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {

    override fun initView() {

        weakActivity.get()?.let { context ->

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            LayoutInflater.from(context).inflate(R.layout.debug_plugin_list, null).also {
                mRootView = it as ViewGroup
            }
            val listView: RecyclerView? = mRootView?.findViewById(R.id.debug_plugin_list_layout)
            listView?.layoutManager = layoutManager

            // Only the RecyclerView holds this adapter; if listView is null, the adapter is simply
            // dropped.
            InfoAdapter(context).apply {
                setKeyMinWidth(MScreen.dp2px(70))
                updateData(getData())
            }.also {
                listView?.adapter = it
            }
        }
    }

    /**
     * Each config pair becomes one row, in the same order, with 1 as the third value. An empty
     * config gives an empty list.
     */
    private fun getData(): ArrayList<InfoData> {
        val data: ArrayList<CommonData<String, String>> = DebugPlugin.instance.getConfig().getDeviceInfoMap()
        return ArrayList<InfoData>().apply {
            for (item in data) {
                add(InfoData(item.key, item.value, 1))
            }
        }
    }

    override fun release() {

    }
}
