/*
 * Backs a RecyclerView list whose items carry a type code from BaseData, mixing optional header
 * and footer rows with a subclass's content rows. Callers register a header or footer first, then
 * pass content through updateData, which rebuilds data with headers in front and footers at the
 * end, or with a single empty marker in place of content when there is none. getItemViewType reads
 * each item's type, onCreateViewHolder picks a layout for it, and only content rows reach the
 * subclass through onCreateHolder and onBindHolder.
 */
package com.velvidex.base.debug.page.base

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R

abstract class BaseAdapter<T : BaseData?>(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**集合数据*/
    var data: ArrayList<T> = ArrayList()
    /**
     * Marker rows that updateData copies into data; each list gets at most one entry because
     * addHeaderView and addFooterView only act while their resource is still -1.
     */
    private val footDataList: ArrayList<T> = ArrayList()
    private val headerDataList: ArrayList<T> = ArrayList()
    private var headerResource = -1
    private var footerResource = -1


    /**
     * Headers are added only when newData is non-empty, so an empty list shows the empty marker
     * followed by any footer; registering a header after the last call has no effect until this is
     * called again.
     */
    fun updateData(newData:ArrayList<T>){
        data.clear()
        if (newData.size > 0) {
            if (headerDataList.size > 0)
                data.addAll(0,headerDataList)
            data.addAll(newData)
        } else data.add(BaseData(BaseData.EMPTY) as T)
        if (footDataList.size > 0)
            data.addAll(footDataList)
        notifyDataSetChanged()
    }
    fun removeData(d: T,pos:Int){
        data.remove(d)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (data.size > 0) data.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if(position >= data.size||data[position]==null) BaseData.EMPTY else data[position]!!.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            BaseData.CONTENT_TYPE ->{
                onCreateHolder(parent)
            }
            BaseData.HEADER_TYPE ->{
                if (headerResource > 0) {
                    val header =  LayoutInflater.from(context).inflate(headerResource, parent, false)
                    HeaderViewHolder(header)
                } else {
                    Log.e("debug_plugin", "HEADER_TYPE is null")
                    val view =  LayoutInflater.from(context).inflate(R.layout.debug_plugin_list_empty, parent, false)
                    EmptyViewHolder(view)
                }
            }

            BaseData.FOOTER_TYPE ->{
                if (footerResource > 0) {
                    val footer =  LayoutInflater.from(context).inflate(footerResource, parent, false)
                    FooterViewHolder(footer)
                } else {
                    Log.e("debug_plugin", "FOOTER_TYPE is null")
                    onCreateHolder(parent)
                }
            }
            else->{
                val menpty = LayoutInflater.from(context).inflate(R.layout.debug_plugin_list_empty, parent, false)
                EmptyViewHolder(menpty)
            }
        }
    }

    /**
     * Header, footer and empty rows use static layouts and are never bound; positions passed to
     * onBindHolder index data, so they count any header rows in front of the content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder || holder is FooterViewHolder || holder is EmptyViewHolder) return
        onBindHolder(holder, position)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun addHeaderView(headerId:Int){
        if (headerResource < 0) {
            headerResource = headerId
            headerDataList.add(0,BaseData(BaseData.HEADER_TYPE) as T)
        }
    }

    private fun addFooterView(footId:Int){
        if (footerResource < 0) {
            footerResource = footId
            footDataList.add(BaseData(BaseData.FOOTER_TYPE) as T)
        }
    }
    fun addFooterView(){
        addFooterView(R.layout.debug_plugin_list_foot)
    }
    abstract fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun onCreateHolder(parent: ViewGroup): RecyclerView.ViewHolder


}
