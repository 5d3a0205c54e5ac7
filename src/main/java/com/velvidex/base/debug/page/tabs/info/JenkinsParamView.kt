/*
 * Lists a fixed set of build parameters as key/value rows. initView inflates the list layout and
 * gives it a vertical LinearLayoutManager. It then attaches an InfoAdapter with a key column at
 * least 110 dp wide and fills it once from getData. Nothing is built if the activity is already
 * gone. getData turns the embedded parameter string into one row per JSON key.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.log.MLog

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Jenkins打包参数
 */
class JenkinsParamView constructor(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {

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

    private fun getData(): ArrayList<InfoData> {
        val mString = "{init_ks_sdk_when_lock:0,BUILD_USER:group5,use_a_launch_theme:false,BRANCH:g5-laigekaochuan,PACKAGE_TYPE:toufang,BUILD_TYPE:release,CHANNELS:-ks,version_code:1100,version_name:1.1.0,STR_DESC:-,BUILD_NUMBER:2153,junkcode:false,market_channel_ui:default,lib_a_include_switch:0}"
        MLog.d("JenkinsParamView", "Jenkins打包参数: $mString")

        // Starts empty, so a failed parse yields an empty list instead of an exception.
        var mBasicData = JSONObject()
        try {
            // 编码问题, 转汉字
            val bytes = mString.toByteArray(Charsets.ISO_8859_1)
            val decoded = String(bytes, Charsets.UTF_8)
            MLog.d("JenkinsParamView", "转码后Jenkins打包参数: $mString")
            mBasicData = JSONObject(decoded)
        } catch (e: Exception) {
            MLog.e("JenkinsParamView", "Jenkins参数异常, ${e.message}")
        }

        val broadcastArr = ArrayList<InfoData>()
        val key = mBasicData.keys()
        while (key.hasNext()) {
            val k = key.next()
            broadcastArr.add(InfoData(k, mBasicData.optString(k), 1))
        }
        return broadcastArr
    }

    /**
     * Holds no resources of its own, so release does nothing.
     */
    override fun release() = Unit
}
