/*
 * Builds the log tab and fills it with LogData rows made from MLog's cached entries, optionally
 * filtered by text the user types. The refresh, clear, clear-tag and text-change actions and a
 * switch to tab 30 all reload the adapter through getData. getData rebuilds one shared dataList
 * each time. A scroll listener shows a new-message icon when the view is more than ten rows above
 * the end, and tapping that icon calls scrollToBottom. Until initView has run, the adapter and
 * layout manager are null, so scrollToBottom does nothing.
 */
package com.velvidex.base.debug.page.tabs.log

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.log.LogCacheData
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference

//Log Tab
class LogView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {
    private var recyclerView: RecyclerView? = null
    var logAdapter: LogAdapter? = null
    private var filterEdit: EditText? = null
    private var layoutManager: LinearLayoutManager? = null
    private var newMsg: ImageView? = null

    /**
     * Set only by the refresh button; the other reload paths call getData with no argument, so
     * they show the unfiltered list even while this field holds text.
     */
    private var filterTag: String = ""

    override fun initView() {
        val activity = weakActivity.get()
        // If the activity is gone, the method returns early, so mRootView, the adapter and all
        // listeners stay unset.
        activity ?: return
        logAdapter = LogAdapter(activity)
        layoutManager = LinearLayoutManager(
            this.weakActivity.get(),
            LinearLayoutManager.VERTICAL,
            false
        )
        mRootView =
            LayoutInflater.from(activity).inflate(R.layout.debug_plugin_tab_log, null) as ViewGroup
        mRootView?.let { rootView ->
            recyclerView =
                rootView.findViewById(R.id.debug_plugin_log_list)
            filterEdit = rootView.findViewById(R.id.filter_layout_edit)
            newMsg = rootView.findViewById(R.id.debug_plugin_log_list_new_msg)
            newMsg?.setOnClickListener {
                scrollToBottom()
            }

            val refreshButton = rootView.findViewById<Button>(R.id.filter_layout_refresh)
            refreshButton.setOnClickListener {
                filterTag = filterEdit?.text.toString()
                logAdapter?.updateData(getData(filterTag))
                scrollToBottom()
            }

            val clearButton = rootView.findViewById<Button>(R.id.filter_layout_clear)
            clearButton.setOnClickListener {
                // Clears the list returned by MLog.getLogCacheData, and the next getData call
                // reads from that same source.
                clearData()
                logAdapter?.updateData(getData())
            }

            val clearTagButton = rootView.findViewById<TextView>(R.id.filter_layout_tag_clear)
            clearTagButton.setOnClickListener {
                // Setting empty text triggers afterTextChanged, which resets the button label and
                // reloads the full list.
                filterEdit?.setText("")
            }

            filterEdit?.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Uses the trimmed length, so whitespace-only input counts as empty and
                    // reloads everything. Non-blank text only relabels the button; the list is
                    // filtered only when that button is pressed.
                    if (s != null && TextUtils.getTrimmedLength(s) > 0) {
                        clearTagButton.visibility = View.VISIBLE
                        refreshButton.text = "过滤"
                    }else{
                        clearTagButton.visibility = View.GONE
                        refreshButton.text = "刷新"
                        logAdapter?.updateData(getData())
                        scrollToBottom()
                    }
                }
            })
        }
        recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = logAdapter
            // The first load happens here, and the list then jumps to the newest entry.
            logAdapter?.updateData(getData())
            scrollToBottom()
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                    val lastCompletelyVisibleItemPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    logAdapter?.let {
                        // Example: with itemCount 100, a last fully visible position of 85 is
                        // below 90, so the icon shows; at 92 it hides. With an empty list the
                        // position is NO_POSITION (-1), which is not below -10, so the icon hides.
                        if (lastCompletelyVisibleItemPosition < it.itemCount - 10) {
                            newMsg?.visibility = View.VISIBLE
                        } else {
                            newMsg?.visibility = View.GONE
                        }
                    }
                }
            })
        }
        TabID.setTabChangeListener(object :TabID.ITabChangeListener{
            override fun change(tabID: Int) {
                // 30 is the id LogImplView gives this tab; each switch to it reloads the
                // unfiltered list without scrolling.
                if(tabID == 30){
                    logAdapter?.updateData(getData())
                }
            }
        })

    }


    /**
     * Targets the last adapter position, itemCount - 1.
     */
    internal fun scrollToBottom() {
        logAdapter?.let { mAdapter ->
            layoutManager?.let { mLayoutManager ->
                mLayoutManager.scrollToPositionWithOffset(
                    mAdapter.itemCount - 1,
                    Int.MIN_VALUE
                )
            }
        }
    }

    /**
     * getData returns this same ArrayList instance on every call, clearing it and then refilling
     * it.
     */
    private val dataList: ArrayList<LogData> = ArrayList()

    private fun getData(filterTag: String = ""): ArrayList<LogData> {
        val logCacheData: ArrayList<LogCacheData>? = MLog.getLogCacheData()
        // When the cache is null, dataList is returned unchanged.
        logCacheData?.let {
            dataList.clear()
            for (d in logCacheData) {
                // An entry is kept if the filter is blank, or if its tag or message contains the
                // filter, ignoring case. Example: filter "net" keeps tag "Network" and message "no
                // NET" but drops tag "UI" with message "tap".
                if(filterTag.isNotBlank()&&!d.tag.lowercase().contains(filterTag.lowercase())&&!d.message.lowercase().contains(filterTag.lowercase())) continue
                dataList.add(LogData(d.tag, d.message, d.level, d.time))
            }


        }
        return dataList
    }

    private fun clearData() {
        MLog.getLogCacheData()?.clear()
    }

    override fun release() {
        recyclerView = null
        // Empties the adapter's data, then drops the references so that later safe calls in the
        // listeners find null and do nothing.
        logAdapter?.data?.clear()
        logAdapter = null
        filterEdit = null
        newMsg = null
    }
}
