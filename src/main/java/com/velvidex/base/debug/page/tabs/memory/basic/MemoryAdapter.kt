/*
 * Binds key and value text into the debug list item layout for MemoryView. Holders are created and
 * bound through the base class hooks, and binding reads the base class data list.
 */
package com.velvidex.base.debug.page.tabs.memory.basic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseAdapter

class MemoryAdapter(context: Context) : BaseAdapter<MemoryData>(context) {

    init {
        addFooterView()
    }

    override fun onCreateHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        var itemView = LayoutInflater.from(context).inflate(R.layout.debug_plugin_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions at or past data.size, such as any rows the base class adds after the data, are
        // left unbound.
        if (data.size > 0 && position < data.size) {
            val itemData = data.get(position)
            val viewHolder = holder as MyViewHolder
            viewHolder?.let {
                val params = viewHolder.mKey.layoutParams
                // Fixes the key column at 40 pixels; the new width only takes effect once the
                // params are assigned back.
                params.width = 40
                viewHolder.mKey.layoutParams = params
                viewHolder!!.mKey.text = itemData.key
                viewHolder.mValue.text = itemData.value
            }
        }

    }

    inner class MyViewHolder : RecyclerView.ViewHolder {

        /**
         * Looked up once per holder and reused on every rebind.
         */
        var mKey: TextView = itemView.findViewById(R.id.debug_plugin_tv_key)
        var mValue: TextView = itemView.findViewById(R.id.debug_plugin_tv_value)

        constructor(itemView: View): super(itemView)

    }

}
