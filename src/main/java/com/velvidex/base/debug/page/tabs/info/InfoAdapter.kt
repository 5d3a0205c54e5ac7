/*
 * Shows key/value rows in a RecyclerView list and copies a row's value to the system clipboard
 * when the row is tapped. The adapter inflates one item layout per holder and passes it the
 * current minimum key width. Binding hands each holder the InfoData at the same position in data.
 * The holder keeps that item so its click handler can read it later, and taps on the row, the key
 * or the value all go to the same handler.
 */
package com.velvidex.base.debug.page.tabs.info

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseAdapter

/**
 * Info Adapter
 */
class InfoAdapter(context: Context) : BaseAdapter<InfoData>(context) {

    /**
     * Minimum key column width in pixels; 0 or less leaves the layout's own width.
     */
    private var keyMinWidth: Int = 0

    init {
        addFooterView()
    }

    override fun onCreateHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.debug_plugin_list_item, parent, false)
        return MyViewHolder(view, context, keyMinWidth)
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyViewHolder).setData(data[position])
    }

    /**
     * The width is only read in onCreateHolder, so holders that already exist keep the old width;
     * call this before the list creates its rows.
     */
    fun setKeyMinWidth(keyMinWidth: Int) {
        this.keyMinWidth = keyMinWidth
    }

    /**
     * Child Item ViewHolder
     */
    class MyViewHolder(itemView: View, private val context: Context, keyMinWidth: Int) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val mKey: TextView = itemView.findViewById(R.id.debug_plugin_tv_key)
        private val mValue: TextView = itemView.findViewById(R.id.debug_plugin_tv_value)
        private var basicData: InfoData? = null

        init {

            itemView.setOnClickListener(this)
            mKey.setOnClickListener(this)
            if (keyMinWidth > 0) {
                mKey.minWidth = keyMinWidth
            }
            mValue.setOnClickListener(this)
        }

        /**
         * A null item keeps the texts from the previous binding but clears basicData, which makes
         * later taps do nothing.
         */
        fun setData(basicData: InfoData?) {
            if (basicData != null) {
                mKey.text = String.format("%s : ", basicData.key)
                mValue.text = basicData.value
            }
            this.basicData = basicData
        }

        override fun onClick(v: View) {
            if (basicData != null) {
                if (!TextUtils.isEmpty(basicData!!.value)) {
                    val cm:ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText(basicData!!.key, basicData!!.value))
                    Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
