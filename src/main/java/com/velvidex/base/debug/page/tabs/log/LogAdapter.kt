/*
 * Renders debug log entries as rows in a RecyclerView. Each row inflates a layout with a title and
 * a content TextView, which are found once when the holder is built. update fills the title with
 * the time, a one-letter level and the tag, puts the message in the content and colours it by
 * level. Rows read from the data list held by BaseAdapter, and the adapter calls the base's
 * addFooterView when it is constructed.
 */
package com.velvidex.base.debug.page.tabs.log

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseAdapter
import com.velvidex.base.library.tool.log.MLog

class LogAdapter(
    context: Context
) :
    BaseAdapter<LogData>(context) {

    override fun onCreateHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.debug_plugin_page_message_log_list_item, parent, false)
        return LogViewHolder(view)
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Throws if the base data list is null; position is used directly as an index into that
        // list.
        val data = data!![position]
        // The cast relies on this holder having come from onCreateHolder; any other holder type
        // here would throw ClassCastException.
        val logViewHolder = holder as LogViewHolder
        logViewHolder.update(data)
    }


 inner class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable because findViewById may return null; update then skips that view through its
         * safe calls.
         */
        private var mTitle: TextView? = null
        private var mContent: TextView? = null

        fun update(d: LogData) {
            mContent?.setTextColor(getColor(d.logLevel))
            // Example: time "12:00:01", level WARN and tag "Net" give "12:00:01  W  Net", with two
            // spaces between the parts.
            mTitle?.text = d.time + "  " + getLevel(d.logLevel) + "  " + d.tag
            mContent?.text = d.message
        }

        /**
         * The when has no else branch, so it must cover every LogLevel value; a new level would
         * stop this and getLevel from compiling.
         */
        private fun getColor(level: MLog.LogLevel): Int {
            return when (level) {
                MLog.LogLevel.INFO -> {
                    Color.GREEN
                }
                MLog.LogLevel.WARN -> {
                    Color.YELLOW
                }
                MLog.LogLevel.DEBUG -> {
                    Color.BLUE
                }
                MLog.LogLevel.ERROR -> {
                    Color.RED
                }
            }
        }

        private fun getLevel(level: MLog.LogLevel): String {
            return when (level) {
                MLog.LogLevel.INFO -> {
                    "I"
                }
                MLog.LogLevel.WARN -> {
                    "W"
                }
                MLog.LogLevel.DEBUG -> {
                    "D"
                }
                MLog.LogLevel.ERROR -> {
                    "E"
                }
            }
        }

        init {
            mTitle =
                itemView.findViewById(R.id.debug_plugin_log_list_item_title)
            mContent =
                itemView.findViewById(R.id.debug_plugin_log_list_item)
        }
    }

    init {
        // Runs during construction, so every adapter starts with the footer added by its base.
        addFooterView()
    }
}
