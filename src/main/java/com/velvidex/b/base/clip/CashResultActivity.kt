/*
 * Shows a list of cash-out records that arrives as a JSON array string in the "datas" extra, one
 * row per entry with its time and money. start() launches the screen with that string, and
 * onCreate runs initView. initView builds the RecyclerView and an inline adapter over the shared
 * list, then parses the extra into MCash items and scrolls to the last row. A long press on a row
 * offers a remove item, which deletes the row locally and reports the removal to the JS side
 * through removeHis.
 */
package com.velvidex.b.base.clip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.widget.RadiusImageView

import org.json.JSONArray
import org.json.JSONObject

class CashResultActivity : BaseActivity() {

    private var recycler: RecyclerView? = null
    /**
     * Backing data for the adapter. It is created in initView before the adapter is attached,
     * because the adapter reads it with !!.
     */
    var list: MutableList<MCash>? = null

    private val TAG = "CashResultActivity"
    override fun setLayoutId(): Int {
        return R.layout.activity_cash_result
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

    companion object {
        /**
         * datas should be a JSON array of objects with time and money fields; a null or malformed
         * value is caught in initView and leaves no rows.
         */
        fun start(context: Activity, datas: String?) {
            val intent = Intent(context, CashResultActivity::class.java)
            intent.putExtra("datas", datas)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Sends the removed row's time and former adapter position to the JS function removeHis as a
     * JSON object string; any JSON or call error is only printed.
     */
    fun removeHis(time: String, position: Int) {
        try {
            val json = JSONObject().put("time", time).put("position", position)
            NativeCallJs.G1710.callJsFunction("removeHis", json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initView() {
        recycler = findViewById(R.id.recycler_cash)
        recycler?.let {
            it.layoutManager = LinearLayoutManager(this)
        }


        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        list = mutableListOf()
        val adapter = object : RecyclerView.Adapter<MyViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_cash_holder, parent, false)
                return MyViewHolder(view)
            }

            override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
                val mCash = list!![position]
                if (mCash != null) {
                    val font1 = ResourcesCompat.getFont(holder.itemView.context, com.velvidex.base.R.font.cash)
                    holder.tvMoney!!.typeface = font1
                    holder.tvTime!!.text = mCash.time
                    // Amounts below 0.02 are shown as 0.01: "0.015" displays as 0.01, while "0.5"
                    // displays as 0.50.
                    val parseDouble = mCash.money.toDouble()
                    holder.tvMoney!!.text = String.format("%.2f", if (parseDouble < 0.02) 0.01 else parseDouble)
                    // The app name prefixes the label only when ClipConfig allows it; otherwise
                    // the avatar is set to GONE whenever the G5, G7 or G10 check holds.
                    if (ClipConfig.isShowAppName) {
                        holder.tv22!!.text = BaseApp.getAppInfo().appName() + "游戏提现"
                    } else {
                        if (GroupUtils.isG5() || GroupUtils.isG7() || GroupUtils.isG10()) {
                            holder.iv_head?.setVisibility(View.GONE)
                        }
                        holder.tv22!!.text = "游戏提现"
                    }

                }

                holder.itemView.setOnLongClickListener { v ->
                    val menu = PopupMenu(this@CashResultActivity, v)
                    menu.menuInflater.inflate(R.menu.menu_item, menu.menu)
                    menu.setOnMenuItemClickListener { item ->
                        if (item.itemId ==  R.id.remove_item) {
                            // Reads the holder's position at click time, not the position it was
                            // bound at, because earlier removals shift rows; NO_POSITION means the
                            // row is already gone.
                            val pos = holder.adapterPosition
                            if (pos != RecyclerView.NO_POSITION) {
                                val bean = list!![pos]
                                list!!.removeAt(pos)
                                notifyItemRemoved(pos)
                                removeHis(bean.time, pos)
                            }
                        }
                        // Returning false leaves the menu click unconsumed, while the long-click
                        // listener below returns true so the press goes no further.
                        false
                    }
                    menu.show()
                    true
                }
                // Runs after the branch above and overrides it: when JS or the stored isShowIcon
                // flag (default true) turns the icon off, the avatar is hidden, the plain label is
                // used and tv_tt_bei takes the place of tv_tt.
                if (!JsCallNative.isShowIcon() || !MStore.getBoolean("isShowIcon", true)) {
                    holder.iv_head?.setVisibility(View.INVISIBLE)
                    holder.tv22?.setText("游戏提现")
                    holder.tv_tt_bei?.setVisibility(View.VISIBLE)
                    holder.tv_tt?.setVisibility(View.INVISIBLE)
                }
            }

            override fun getItemCount(): Int {
                return list!!.size
            }
        }
        recycler!!.adapter = adapter

        // Parsing happens after the adapter is attached, so a single notifyDataSetChanged draws
        // every row; any parse error is logged and skips both the refresh and the scroll.
        try {
            val extra = intent.getStringExtra("datas")
            MLog.d(TAG, "数据: $extra")
            val array = JSONArray(extra)
            val length = array.length()

            for (i in 0 until length) {
                val jsonObject = array.getJSONObject(i)
                val time = jsonObject.optString("time")
                val money = jsonObject.optString("money")
                list!!.add(MCash(time, money))
            }
            recycler!!.adapter!!.notifyDataSetChanged()
            // Scrolls to the final entry of the parsed array.
            recycler!!.scrollToPosition(recycler!!.adapter!!.itemCount - 1)
        } catch (e: Exception) {
            MLog.d(TAG, "数据异常: $e")
            e.printStackTrace()
        }

    }

    /**
     * Looks up each row view once. Every field is nullable so that a layout lacking one of these
     * ids does not crash the holder.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvMoney: TextView? = itemView.findViewById(R.id.tv_money)
        var tv22: TextView? = itemView.findViewById(R.id.tv_22)
        var tvTime: TextView? = itemView.findViewById(R.id.tv_time)
        var iv_head: RadiusImageView? = itemView.findViewById(R.id.iv_head)
        var tv_tt: TextView? = itemView.findViewById(R.id.tv_tt)
        var tv_tt_bei: TextView? = itemView.findViewById(R.id.tv_tt_bei)
    }
}
