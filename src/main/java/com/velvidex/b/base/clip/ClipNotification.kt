/*
 * Shows a banner that slides down from the top of the activity's content view and announces an
 * amount. Each call appends the amount to a comma-separated history stored in MStore under
 * KEY_ALL_RECORD. The full history is turned into a JSON array string of {time, money} objects,
 * and that string is passed to callBack.onClickOpen when the banner is tapped. Both methods read
 * and write the same history, so entries written by one also appear in the other's JSON. popWxTip
 * divides every entry by 10_000, and popWxTipG10 does not.
 */
package com.velvidex.b.base.clip

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvidex.b.base.R
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ClipNotification {

    /**
     * Storage key for the history shared by both methods.
     */
    val KEY_ALL_RECORD = "KEY_ALL_RECORD"

    /**
     * Only popWxTip adds to this list, and nothing here removes entries, so it keeps views that
     * are already detached; the tap handler skips those with indexOfChild.
     */
    val list = mutableListOf<View>()

    /**
     * 弹出随机提现提示
     */
    fun popWxTip(activity: Activity, amount: Long, randoms: Array<Long?>?, callBack: OpenClipCash) {
        var fixRandomValue = amount
        // The range is used only with exactly two entries, and a null bound counts as 0.
        // Random.nextLong excludes max and throws if min > max, so [1000, 5000] yields 1000 to
        // 4999.
        if (randoms != null && randoms.size == 2) {
            //随机金额区间 A-B
            val min = randoms[0] ?: 0L
            val max = randoms[1] ?: 0L
            //根据区间计算金额
            fixRandomValue = if (min == max) min else Random.nextLong(min, max)
        }
        Log.d("Name@randomValue", fixRandomValue.toString())
        var allRecord = MStore.getString(KEY_ALL_RECORD)
        // Appends to the stored history, so "3000" plus 5000 becomes "3000,5000".
        allRecord = if (allRecord.isEmpty()) {
            "$fixRandomValue"
        } else {
            "$allRecord,$fixRandomValue"
        }
        //将所有记录拼成JSON数组字符串
        val currentDate = MTime.currentDate
        var enableValues = ""
        // Entries that do not parse as a Double are dropped from the JSON but stay in the stored
        // history. Every object gets today's date rather than the date the entry was recorded. For
        // example, "3000,25000" gives money "0.3" and "2.5".
        allRecord.split(",").map {
            it.trim().toDoubleOrNull()
        }.forEach {
            it?.let {
                if (enableValues.isBlank()) {
                    enableValues = "{\"time\":\"$currentDate\",\"money\":\"${it / 10_000}\"}"
                } else {
                    enableValues += ",{\"time\":\"$currentDate\",\"money\":\"${it / 10_000}\"}"
                }
            }
        }
        // If no entry parsed, the result is "[]".
        enableValues = "[$enableValues]"

        val view = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val notificationView = LayoutInflater.from(activity).inflate(R.layout.clip_notification, view, false)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP
        // Starts 100dp above its top-gravity position; the animation at the end of the method
        // slides it to 30dp below.
        notificationView.y = MScreen.dp2px(-100).toFloat()
        notificationView.layoutParams = layoutParams
        notificationView.bringToFront()
        notificationView.elevation = 10000f
        notificationView.setOnClickListener {
            // Taps for which DoubleClick.doubleClick() returns true are ignored.
            if (!DoubleClick.doubleClick()) {
                callBack.onClickOpen(enableValues)
                view.removeView(notificationView)
                // Also removes earlier popWxTip banners that are still attached; banners from
                // popWxTipG10 are not in list and stay.
                list.forEach {
                    if (view.indexOfChild(it) != -1) {
                        view.removeView(it)
                    }
                }
            }
        }
        // Removes the banner after 1.7 s whether or not it was tapped.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1700)
            view.removeView(notificationView)
        }
        view.addView(notificationView)
        list.add(notificationView)
        notificationView.animate().translationY(MScreen.dp2px(30).toFloat()).start()

        // The new amount is saved whether or not the banner is tapped.
        MStore.putString(KEY_ALL_RECORD, allRecord)
    }

    /**
     * 弹出指定金额的提现提示
     */
    fun popWxTipG10(activity: Activity, amount: String, callBack: OpenClipCash) {
        Log.d("Name@randomValue", amount)
        // The amount is stored verbatim, so a value containing commas becomes several entries.
        var allRecord = MStore.getString(KEY_ALL_RECORD)
        allRecord = if (allRecord.isEmpty()) {
            amount
        } else {
            "$allRecord,$amount"
        }
        //将所有记录拼成JSON数组字符串
        val currentDate = MTime.currentDate
        var enableValues = ""
        allRecord.split(",").map {
            it.trim().toDoubleOrNull()
        }.forEach {
            it?.let {
                if (enableValues.isBlank()) {
                    // The money field is the parsed Double without division, so "5" becomes "5.0".
                    enableValues = "{\"time\":\"$currentDate\",\"money\":\"$it\"}"
                } else {
                    enableValues += ",{\"time\":\"$currentDate\",\"money\":\"$it\"}"
                }
            }
        }
        enableValues = "[$enableValues]"

        val view = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val notificationView = LayoutInflater.from(activity).inflate(R.layout.clip_notification, view, false)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP
        notificationView.y = MScreen.dp2px(-100).toFloat()
        notificationView.layoutParams = layoutParams
        notificationView.bringToFront()
        notificationView.elevation = 10000f
        // Removes only this banner and leaves earlier ones in list untouched.
        notificationView.setOnClickListener {
            if (!DoubleClick.doubleClick()) {
                callBack.onClickOpen(enableValues)
                view.removeView(notificationView)
            }
        }
        // Stays for 10 s, and since it is never added to list, a popWxTip tap does not remove it.
        GlobalScope.launch(Dispatchers.Main) {
            delay(10000)
            view.removeView(notificationView)
        }
        view.addView(notificationView)
        notificationView.animate().translationY(MScreen.dp2px(30).toFloat()).start()

        MStore.putString(KEY_ALL_RECORD, allRecord)
    }

}
