/*
 * Shows a vertical list of memory statistics that refreshes itself every three seconds. initView
 * inflates the list layout, attaches a MemoryAdapter and starts the refresh loop. Each refresh
 * rebuilds the rows from MemoryDump on the main thread. The loop keeps running until release is
 * called.
 */
package com.velvidex.base.debug.page.tabs.memory

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.debug.page.tabs.memory.basic.MemoryAdapter
import com.velvidex.base.debug.page.tabs.memory.basic.MemoryData
import com.velvidex.base.debug.page.tabs.memory.basic.MemoryDump
import java.lang.ref.WeakReference

class MemoryView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {

    /**
     * Bound to the main looper, so every refresh runs on the UI thread where the adapter is
     * updated.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private var adapter: MemoryAdapter? = null

    override fun initView() {
        weakActivity?.get()?.let { activity ->
            mRootView = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_list, null) as ViewGroup
            recyclerView = mRootView?.findViewById(R.id.debug_plugin_list_layout)
            //RecyclerView设置LayoutManager
            val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager
            adapter = MemoryAdapter(activity)
            adapter?.updateData(getData())
            recyclerView?.adapter  = adapter
            // Starts the repeating refresh, which performs a second dump right after the one
            // above.
            update()
        }
    }

    /**
     * Copies each dump line into new MemoryData rows, so later dumps that clear MemoryLog's shared
     * list leave them intact; the list is empty once the activity is gone.
     */
    private fun getData(): ArrayList<MemoryData> {
        val list = ArrayList<MemoryData>()
        weakActivity?.get()?.let { activity ->
            var memInfoData = MemoryDump.getMemoryInfo(activity)
            for (l in memInfoData) {
                var memoryData = MemoryData(l.key, l.value)
                list.add(memoryData)
            }
        }
        return list
    }

    private fun update() {
        adapter?.updateData(getData())
        // Reschedules itself every 3000 ms with no end condition.
        mHandler.postDelayed( { update() }, 3000)
    }

    override fun release() {
        // A null token removes every pending callback, which ends the refresh loop.
        mHandler.removeCallbacksAndMessages(null)
    }
}
